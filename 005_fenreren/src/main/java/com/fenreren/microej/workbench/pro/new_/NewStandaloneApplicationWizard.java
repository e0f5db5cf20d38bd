/*
 * Creates a standalone application project from a fixed skeleton by passing the values entered on
 * its single configuration page to EasyAnt4EclipseSkeletonHelper.createProject. addPages builds
 * that page and performFinish reads it back. Finish is offered only once the page reports itself
 * complete.
 */
package com.fenreren.microej.workbench.pro.new_;

import com.fenreren.eclipse.plugin.easyant4e.eclipse.EasyAnt4EclipseSkeletonHelper;
import com.fenreren.microej.workbench.std.ImagesConstants;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewStandaloneApplicationWizard extends Wizard implements INewWizard{

	/**
	 * Coordinates of the skeleton to instantiate; the new project's own coordinates come from the
	 * page.
	 */
	private static final String APPLICATION_SKELETON_ORG = "com.fenreren.easyant.skeletons";
	private static final String APPLICATION_SKELETON_MOD = "firmware-singleapp";
	private static final String APPLICATION_SKELETON_REV = "+";
	
	public NewStandaloneApplicationWizard() {
		setWindowTitle(NewMessagesPro.Message_NewStandaloneApplicationTitle);
		setDefaultPageImageDescriptor(ImagesConstants.getImageDescriptor("microejWizard.png")); 
	}
	
	private NewStandaloneApplicationConfigurationPage newWadappsApplicationConfigurationPage;
	
	@Override
	public void addPages() {
		super.addPages();
		this.newWadappsApplicationConfigurationPage = new NewStandaloneApplicationConfigurationPage();
		addPage(this.newWadappsApplicationConfigurationPage);
		
	}
	
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public boolean performFinish() {
		
		String projectName = this.newWadappsApplicationConfigurationPage.getProjectName();
		String projectOrg  = this.newWadappsApplicationConfigurationPage.getProjectOrganization();
		String projectMod = this.newWadappsApplicationConfigurationPage.getProjectModule();
		String projectRev = this.newWadappsApplicationConfigurationPage.getProjectRevision();
		
		// No extra properties are passed; the map stays empty.
		Map<String, String> otherProperties = new HashMap<String, String>();
		
		EasyAnt4EclipseSkeletonHelper.createProject(APPLICATION_SKELETON_ORG, APPLICATION_SKELETON_MOD, APPLICATION_SKELETON_REV, projectName, projectOrg, projectMod, projectRev, otherProperties);
		
		// Always returns true, so the wizard closes once the create call returns.
		return true;
	}
}
