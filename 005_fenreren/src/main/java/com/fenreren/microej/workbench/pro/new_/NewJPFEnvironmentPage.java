/*
 * Provides the first wizard page, where the user picks an XPF platform and, optionally, an example
 * from that platform. The example list shows only examples whose folder holds exactly one platform
 * file. Each platform change clears the chosen example and reloads that list. Every change runs
 * validatePage, which requires an architecture with XPFs, a selected XPF, and an example when the
 * checkbox is ticked. getExample returns null while the checkbox is cleared, even if an example
 * was picked earlier.
 */
package com.fenreren.microej.workbench.pro.new_;

import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.records.XPFFilter;
import com.fenreren.microej.workbench.std.example.ExamplesToolBox;
import com.fenreren.microej.workbench.std.example.ExamplesViewer;
import com.fenreren.microej.workbench.std.example.IExampleSelectionListener;
import com.fenreren.microej.workbench.std.example.KindRecord;
import com.fenreren.microej.workbench.std.filesystem.nodes.Example;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.records.IPlatformSelectorListener;
import com.fenreren.microej.workbench.std.records.PlatformSelectionDialog;
import com.fenreren.microej.workbench.std.records.PlatformSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class NewJPFEnvironmentPage extends WizardPage implements IWizardPage, IPlatformSelectorListener, IExampleSelectionListener {

	// Architecture 
	protected MicroEJProArchitecture architecture;

	// Components
	private PlatformSelector xpfSelector;
	/**
	 * Starts ticked, so by default the page stays incomplete until an example is chosen.
	 */
	private Button useExample;
	private ExamplesViewer examplesViewer;

	// Widget selection
	private Example selectedExample;

	//
	// Initialization
	//

	/**
	 * Project wizard for JPF Platform.
	 * 
	 * @param architecture the architecture providing the XPFs
	 */
	protected NewJPFEnvironmentPage(MicroEJProArchitecture architecture) {
		// Page name under which the wizard identifies this page.
		super("NewJavaPlatformConfigurationPage"); //$NON-NLS-1$
		this.architecture = architecture;
	}

	//
	// Overriding Abstract Behaviors
	//
	
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent,SWT.NULL);
		initializeDialogUnits(parent);

		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Shared by the checkbox: toggling it enables or disables the examples viewer and
		// revalidates.
		Listener listener=new Listener() {
			public void handleEvent(Event event) {
				changed();
			}
		};
		
		// Platform selection
		PlatformSelectionDialog xpfSelectionDialog = new PlatformSelectionDialog(getShell(), new XPFFilter());
		// The selector reports platform changes back through selectionChanged on this page.
		xpfSelector = new PlatformSelector(composite, xpfSelectionDialog, this);

		// Use Example ?
		useExample = new Button(composite, SWT.CHECK);
		useExample.setText(NewMessagesPro.Message_NewUseExample);
		useExample.addListener(SWT.Selection, listener);
		useExample.setSelection(true);
		
		// Example selection
		examplesViewer = new ExamplesViewer(composite, this);

		xpfSelector.initialize();

		// Show description on opening
		validatePage();
		// Messages are cleared after the first validation so the page opens without an error
		// shown, while its complete state from validatePage is kept.
		setErrorMessage(null);
		setMessage(null);
		setControl(composite);
		Dialog.applyDialogFont(composite);
	}

	/**
	 * Finish page creation.
	 */
	public void finish() {
		// Persists the chosen platform through the selector; performFinish calls this before
		// building the operation.
		xpfSelector.saveSelectedPlatform();
	}
	
	public XPF getXPF() {
		// The selection dialog is built with XPFFilter, and the result is cast to XPF.
		return (XPF) xpfSelector.getSelectedPlatform();	
	}
	
	public Example getExample() {
		// The checkbox decides whether an earlier choice counts: when it is cleared this returns
		// null.
		return useExample.getSelection() ? selectedExample : null;
	}
	
	@Override
	public void selectionChanged(PlatformSelector selector) {
		// Platform changed
		changed();
		
		// Update example selector content
		setExample(null);
		// A null platform leaves the examples viewer showing its previous list, though the chosen
		// example has already been cleared.
		Platform platform = selector.getSelectedPlatform();
		if (platform != null) {
			examplesViewer.setExamples(computeExamples(platform));
		}
	}
	
	private KindRecord[] computeExamples(Platform platform) {
		Example[] examples = platform.examples;
		
		List<Example> jpfConfigExamplesList = new ArrayList<Example>();

		for (Example example : examples) {
			
			// Filter only examples with a platform file.
			File exampleDir = example.file;
			String[] microejFiles = exampleDir.list(new PlatformFilenameFilter());
			// Exactly one file is required, so an example folder with no platform file or with two
			// of them is left out.
			if (microejFiles.length == 1) {
				jpfConfigExamplesList.add(example);
			}
			
		}

		return ExamplesToolBox.computeExamples(jpfConfigExamplesList);
	}

	protected void changed() {
		
		// Update useExample button
		examplesViewer.setEnabled(useExample.getSelection());
		
		// Validate
		validatePage();
	}

	protected void validatePage() {

		// Check for a valid architecture
		if ((architecture == null) || (architecture.getXPFs() == null)) {
			setErrorMessage(NewMessagesPro.Message_NewErrorInvalidArchitecture);
			setPageComplete(false);
			return;
		}

		// Check XPF
		XPF xpf = getXPF();

		if (xpf == null) {

			setErrorMessage(NewMessagesPro.Message_NewErrorMissingXPF);
			setPageComplete(false);
			return;
		} 

		// Check Example
		else if (useExample.getSelection() && (selectedExample == null)) {
			
			setErrorMessage(NewMessagesPro.Message_NewErrorMissingExample);
			setPageComplete(false);
			return;
		}

		setErrorMessage(null);
		setPageComplete(true);
	}

	//
	// Example selection
	//

	private void setExample(Example example) {
		// Every example change, including the reset to null, revalidates the page.
		selectedExample = example;
		
		validatePage();
	}

	@Override
	public void selectExample(ExamplesViewer viewer) {
		setExample(viewer.getSelectedExample());
	}

	@Override
	public void validateExample(ExamplesViewer viewer) {
		// Go to the next page
		if (isPageComplete()) {
			// Advances to the next page only when validation passed, so an incomplete selection
			// leaves the page in place.
			getContainer().showPage(getNextPage());
		}
	}

}
