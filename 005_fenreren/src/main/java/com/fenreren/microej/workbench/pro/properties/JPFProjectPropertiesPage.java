/*
 * Eclipse property page that edits a JPF project's platform infos. createContents lets
 * JPFFieldsHelperUI build the widgets. It then calls populate, which loads the project's XPF and
 * JPF infos into the helper and runs changed(); changed() also reruns on every widget event.
 * changed() validates the helper fields against the XPF infos and the project's JPF, and turns the
 * result into the page's error message and valid state. performOk writes the helper's infos into
 * the project's source folder and refreshes the release infos file.
 */
package com.fenreren.microej.workbench.pro.properties;

import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.filesystem.nodes.JPF;
import com.fenreren.microej.workbench.pro.microejtools.JPFFieldsHelperUI;
import com.fenreren.microej.workbench.pro.nature.JPFProject;
import com.fenreren.microej.workbench.pro.nature.JPFProjectsManager;
import com.fenreren.microej.workbench.pro.nature.PartialPlatformInfos;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.infos.InfosToolBox;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.dialogs.PropertyPage;

public class JPFProjectPropertiesPage extends PropertyPage {

	/**
	 * Casts the global architecture when the page is built, so creating the page throws
	 * ClassCastException unless it is a MicroEJProArchitecture.
	 */
	private final MicroEJProArchitecture architecture = (MicroEJProArchitecture) MicroEJArchitecture.getArchitecture();
	/**JPF project handled by this page */
	JPFProject jpfProject;
	/**Helper in charge of filling the infos (names) and validating contents */
	protected JPFFieldsHelperUI helper = new JPFFieldsHelperUI(this.architecture);
	
	/**
	 * Filled by populate from getXPFInfos(); while it stays null, changed() reports the missing
	 * build release infos error and skips field validation.
	 */
	protected PlatformInfos xpfInfos;


	@Override
	public IProject getElement() {
		// Narrows the page element to IProject; populate and performOk use it to look up the JPF
		// project.
		return (IProject)super.getElement();
	}
	
	
	@Override
	protected Control createContents(Composite parent) {
		// language independence
		initializeDialogUnits(parent);
		
		// page
		Composite workArea = new Composite(parent, SWT.NONE);
		workArea.setLayout(new GridLayout());
		workArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Any event from the helper's widgets revalidates the page, so the error message follows
		// each edit.
		Listener listener = new Listener(){
			@Override
			public void handleEvent(Event event) {
				changed();
			}
		};

		// delegate widget creation
		this.helper.createContents(workArea,listener);

		// init/validate
		populate();

		// language independence
		Dialog.applyDialogFont(workArea);

		return workArea;
	}

	/**
	 * Starts the helper based on the current Platform specification.
	 */
	private void populate(){
		// project
		final IProject project = this.getElement();
		this.jpfProject = JPFProjectsManager.getJpfProjectsManager().getKnownJPFProject(project);
		// A null result leaves the field untouched, so a value found by an earlier populate
		// survives a later call such as performDefaults.
		PlatformInfos xpfInfos = this.jpfProject.getXPFInfos();
		if (xpfInfos != null) {
			this.xpfInfos = xpfInfos;
		}
		PartialPlatformInfos infos = jpfProject.getJPFInfos();
		if (infos != null) {
			// Without JPF infos the helper is not populated and keeps its current field values.
			this.helper.populate(infos);
		}

		// update status
		changed();
	}

	@Override
	protected void performDefaults() {
		// restore default values
		populate();
	}

	/**
	 * The particular data of this property page changed.
	 */
	private void changed() {
		// missing XPF infos
		if(this.xpfInfos == null){
			updateStatus(JPFPropertiesMessages.Message_ErrorMissingBuildReleaseInfos);
			return;
		}
		
		JPF jpf = jpfProject.jpf;
		// validate the platform properties
		final String platformValidation = this.helper.validate(this.xpfInfos, jpf);
		if (platformValidation != null) {
			updateStatus(platformValidation);
			return;
		}

		// everything is fine now
		updateStatus(null);
	}

	/**
	 * Update the status of this page.
	 * 
	 * @param message
	 *            the error message of <code>null</code> if no error
	 */
	protected void updateStatus(String message) {
		setErrorMessage(message);
		// An invalid page gets OK and Apply disabled by the JFace preference page machinery.
		setValid(message == null);
	}
	
	@Override
	public boolean performOk() {
		try {
			PartialPlatformInfos infos = this.helper.getInfos();
	
			JPFProject jpfProject = JPFProjectsManager.getJpfProjectsManager().getJPFProject(this.getElement());
			// Written under the project's source folder location on disk; the release infos file
			// is refreshed afterwards so the workspace sees the change.
			InfosToolBox.storeInfos(infos, jpfProject.getSourceFolder().getLocation().toFile(), Activator.getCompleteName());
	
			// update
			jpfProject.getReleaseInfosFile().refreshLocal(IResource.DEPTH_ZERO,new NullProgressMonitor());
		} catch (IOException e) {
			// Storage, version or argument failures are logged, and false refuses the OK.
			Activator.log(e);
			return false;
		} catch (InvalidVersionException e) {
			Activator.log(e);
			return false;
		} catch (IllegalArgumentException e) {
			Activator.log(e);
			return false;
		} catch (CoreException e) {
			// log and return true
			Activator.log(e);
			// A CoreException is only logged; the page still reports success.
			return true;
		}

		return true;
	}
}
