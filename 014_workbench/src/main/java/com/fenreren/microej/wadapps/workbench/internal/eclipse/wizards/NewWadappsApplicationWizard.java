/*
 * Creates a new application project from a fixed skeleton module, using the values entered on its
 * single configuration page. addPages builds that page. performFinish reads the page's four fields
 * and passes them to the skeleton helper together with the skeleton organization, module and
 * revision constants.
 */
package com.fenreren.microej.wadapps.workbench.internal.eclipse.wizards;

import com.fenreren.eclipse.plugin.easyant4e.eclipse.EasyAnt4EclipseSkeletonHelper;
import com.fenreren.microej.wadapps.workbench.WadappsWorkbenchActivator;

import java.util.HashMap;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard to create new MicroEJ Wadapps Java application project.
 */
public class NewWadappsApplicationWizard extends Wizard implements INewWizard {

	private static final String APPLICATION_SKELETON_ORG = "com.fenreren.easyant.skeletons";
	private static final String APPLICATION_SKELETON_MOD = "application";
	private static final String APPLICATION_SKELETON_REV = "+";

	private NewWadappsApplicationConfigurationPage newWadappsApplicationConfigurationPage;

	public NewWadappsApplicationWizard() {
		setWindowTitle(NewWadappsMessages.Message_NewWadappsTitle);
		setDefaultPageImageDescriptor(WadappsWorkbenchActivator.getDefault().getImageRegistry().getDescriptor("wizard_decorator"));
	}

	@Override
	public void addPages() {
		super.addPages();
		newWadappsApplicationConfigurationPage = new NewWadappsApplicationConfigurationPage();
		addPage(newWadappsApplicationConfigurationPage);
	}

	/**
	 * The workbench and the current selection are ignored, and the page starts from its own
	 * defaults.
	 */
	@Override
	public void init(final IWorkbench workbench, final IStructuredSelection selection) {
	}

	@Override
	public boolean performFinish() {

		// Depends on addPages having created the page. Finish is only reachable once that page
		// reports complete.
		final String projectName = newWadappsApplicationConfigurationPage.getProjectName();
		final String projectOrg = newWadappsApplicationConfigurationPage.getProjectOrganization();
		final String projectMod = newWadappsApplicationConfigurationPage.getProjectModule();
		final String projectRev = newWadappsApplicationConfigurationPage.getProjectRevision();

		// An empty map is passed as the extra arguments. True is returned regardless of the call,
		// so the wizard closes.
		EasyAnt4EclipseSkeletonHelper.createProject(APPLICATION_SKELETON_ORG, APPLICATION_SKELETON_MOD, APPLICATION_SKELETON_REV,
				projectName, projectOrg, projectMod, projectRev, new HashMap<>());

		return true;
	}

}
