/*
 * Replaces the JRE selection of the Java project wizard page with a checkbox tree of the current
 * release's Java libraries. The check listener and the default selection both store the checked
 * libraries in checkedElements, and the listener warns unless exactly one execution configuration
 * is checked. getCompilerCompliance and getDefaultClasspathEntries read that stored array, so they
 * only reflect the tree after createJRESelectionControl has run.
 */
package com.fenreren.microej.workbench.std.newproject;

import com.fenreren.microej.tools.TreeViewerUtilities;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaLibrary;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.wizards.NewJavaProjectWizardPageOne;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class NewMicroEJProjectWizardPageOne extends NewJavaProjectWizardPageOne {

	private CheckboxTreeViewer libraryViewer;
	/**
	 * Null until a default is checked or the user changes a check; while null, compliance falls
	 * back to 1.7 and the classpath is empty.
	 */
	private Object[] checkedElements;

	public NewMicroEJProjectWizardPageOne() {
		super();
		setTitle(NewProjectMessages.Message_CreateProject_title);
	}

	@Override
	protected Control createJRESelectionControl(Composite parent) {
		Group fGroup = SWTToolBox.createGroup(parent, NewProjectMessages.NewMicroEJProjectWizardPageOne_RuntimeEnvironmentGroup_title, 1, 0, GridData.FILL_HORIZONTAL);
		
		final Label l = new Label(fGroup, SWT.NONE);
		l.setText(NewProjectMessages.NewMicroEJProjectWizardPageOne_SelectMicroEJLibraries);
		
		libraryViewer = new CheckboxTreeViewer(fGroup, SWT.BORDER);
		TreeViewerUtilities.doubleClickAutoExpand(libraryViewer);
		Control libraryViewerControl = libraryViewer.getControl();
		GridData listData = new GridData(GridData.FILL_BOTH);
		listData.heightHint = SWTToolBox.pixelsHeightHint(libraryViewerControl, 6);
		libraryViewerControl.setLayoutData(listData);
		
		libraryViewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				setMessage(null);
				Object[] checkedElements = libraryViewer.getCheckedElements();
				// CLDC 1.1 and EDC libraries both count, once per library; zero or two, such as
				// one CLDC plus one EDC, gives the warning.
				int configurationsSelected = 0;
				for (Object object : checkedElements) {
					JavaLibrary element = (JavaLibrary) object;
					if (element.isCLDC_1_1() || element.isEDC()) {
						configurationsSelected++;
					}
				}
				switch (configurationsSelected) {
				case 1:
					setMessage(null);
					break;

				default:
					setMessage(NewProjectMessages.NewMicroEJProjectWizardPageOne_NeedOneExecutionEnv, DialogPage.WARNING);
					break;
				}
				
				// Stored even when the warning is shown, so compliance and classpath follow
				// whatever is checked; the qualifier is needed because the local array shadows the
				// field.
				NewMicroEJProjectWizardPageOne.this.checkedElements = checkedElements;
			}
		});
		
		JavaLibrary[] libraries;
		MicroEJArchitecture<?> arch = MicroEJArchitecture.getArchitecture();
		Release r;
		// Without an architecture or a current release the tree stays empty and no library is
		// checked by default.
		if (arch != null && (r = arch.getCurrentRelease()) != null) {
			libraries = r.allJavaAPIs();
		} else {
			libraries = new JavaLibrary[0];
		}
		
		libraryViewer.setContentProvider(new MicroEJLibraryContentProvider(libraries));
		libraryViewer.setLabelProvider(new MicroEJLibraryLabelProvider());
		libraryViewer.setComparator(new ViewerComparator());
		libraryViewer.setInput(this);
		
		// default selection
		for (int i = libraries.length; --i >= 0;) {
			// Scanning from the end checks the highest-index CLDC 1.1 library; only when none
			// exists does the second loop pick an EDC library.
			JavaLibrary lib = libraries[i];
			if (lib.isCLDC_1_1()) {
				libraryViewer.setChecked(lib, true);
				checkedElements = new Object[] {lib};
				// Returning here keeps the default to a single checked library.
				return fGroup;
			}
		}
		for (int i = libraries.length; --i >= 0;) {
			JavaLibrary lib = libraries[i];
			if (lib.isEDC()) {
				libraryViewer.setChecked(lib, true);
				checkedElements = new Object[] {lib};
				return fGroup;
			}
		}
		
		return fGroup;
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
	
	@Override
	public String getCompilerCompliance() {
		String compilerCompliance = null;
		if (checkedElements != null) {
			// A CLDC 1.1 library sets 1.3, but the first EDC library sets 1.7 and ends the scan,
			// so EDC wins in any order: [CLDC, EDC] gives 1.7, [CLDC] alone gives 1.3.
			for (Object object : checkedElements) {
				JavaLibrary element = (JavaLibrary) object;
				if (element.isCLDC_1_1()) {
					compilerCompliance = "1.3"; //$NON-NLS-1$
				}
				if (element.isEDC()) {
					compilerCompliance = "1.7"; //$NON-NLS-1$
					break;
				}
			}
		}
		
		if (compilerCompliance == null) {
			compilerCompliance = "1.7";
		}
		
		return compilerCompliance;
	}
	
	/**
	 * Builds one variable classpath entry per checked library, named by its internName; the
	 * backwards loop fills the same index, so order matches checkedElements.
	 */
	public IClasspathEntry[] getDefaultClasspathEntries() {
		Object[] elements = checkedElements;
		if (checkedElements == null) {
			return new IClasspathEntry[0];
		}
		IClasspathEntry[] classpath = new IClasspathEntry[elements.length];
		for (int i = elements.length; --i >= 0;) {
			JavaLibrary lib = (JavaLibrary) elements[i];
			classpath[i] = JavaCore.newVariableEntry(new Path(lib.internName), null, null);
		}
		return classpath;
	}

}
