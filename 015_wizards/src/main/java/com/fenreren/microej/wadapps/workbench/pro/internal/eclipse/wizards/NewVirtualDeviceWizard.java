/*
 * Creates a new project from a skeleton through a one-page wizard: addPages builds the
 * configuration page, and performFinish reads its fields and selected reference platform and
 * passes them to the skeleton helper. performFinish needs addPages to have run first, because it
 * reads everything through the page field. Finish is enabled only while the page reports itself
 * complete, which it does after its own checks on empty fields, duplicate project names and a
 * missing platform.
 */
package com.fenreren.microej.wadapps.workbench.pro.internal.eclipse.wizards;

import com.fenreren.eclipse.plugin.easyant4e.eclipse.EasyAnt4EclipseSkeletonHelper;
import com.fenreren.microej.wadapps.workbench.pro.WadappsWorkbenchProActivator;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewVirtualDeviceWizard extends Wizard implements INewWizard {
	// skeleton properties
	private static final String VIRTUAL_DEVICE_SKELETON_ORG = "com.fenreren.easyant.skeletons";
	private static final String VIRTUAL_DEVICE_SKELETON_MOD = "virtual-device";
	private static final String VIRTUAL_DEVICE_SKELETON_REV = "+";
	
	// easyant properties
	private static final String EASYANT_PROPERTY_VIRTUAL_DEVICE_NICKNAME = "virtual.device.nickname";
	/**
	 * This property receives the platform's hardware part number, not a display name.
	 */
	private static final String EASYANT_PROPERTY_VIRTUAL_DEVICE_PLATFORM_NAME = "virtual.device.platform.name";
	private static final String EASYANT_PROPERTY_VIRTUAL_DEVICE_RUNTIME_VERSION = "virtual.device.runtime.version"; 
	/**
	 * This property receives the absolute path of the selected platform's file.
	 */
	private static final String EASYANT_PROPERTY_VIRTUAL_DEVICE_LOCAL_PLATFORM_DIR = "virtual.device.local.platform.dir"; 
	
	// wizard properties
	private static final String WINDOW_TITLE = "New MicroEJ Virtual Device Project";

	/*
	 * Begin-Class-Fields-Section
   */

	/**
	 * Main page of the wizard
	 */
	private NewVirtualDeviceConfigurationPage newVirtualDeviceConfigurationPage;
	
	/*
	 * End-Class-Fields-Section
   */

	/*
	 * Begin-Constructor-Section
   */

	/**
	 * Constructor
	 */
	public NewVirtualDeviceWizard(){
		super();
		this.setWindowTitle(WINDOW_TITLE);
		// The descriptor is looked up by key in the activator's image registry and is used for any
		// page that sets no image of its own.
		this.setDefaultPageImageDescriptor(WadappsWorkbenchProActivator.getDefault().getImageRegistry().getDescriptor("wizard_decorator"));
	}

	/*
	 * End-Constructor-Section
   */

	/*
	 * Begin-Wizard-Section
   */

	/**
	 * Adds the pages to the wizard container.
	 */
	@Override
  public void addPages() {
		super.addPages();

		// The page is stored in a field as well as added, so that performFinish can read its
		// values later.
		this.newVirtualDeviceConfigurationPage = new NewVirtualDeviceConfigurationPage();
		addPage(this.newVirtualDeviceConfigurationPage);
	}
	
	/*
	 * End-Wizard-Section
   */

	/*
	 * Begin-IWizard-Section
   */
	
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public boolean performFinish() {
		// General project properties
		String projectName = this.newVirtualDeviceConfigurationPage.getProjectName();
		String projectOrg = this.newVirtualDeviceConfigurationPage.getProjectOrganization();
		String projectMod = this.newVirtualDeviceConfigurationPage.getProjectModule();
		String projectRev = this.newVirtualDeviceConfigurationPage.getProjectRevision();

		// Virtual Device specific properties
		String virtualDeviceNickName = this.newVirtualDeviceConfigurationPage.getVirtualDeviceNickName();
		String virtualDeviceRuntimeVersion = this.newVirtualDeviceConfigurationPage.getVirtualDeviceRuntimeVersion();
		// Both platform getters return null when no platform is selected; the page's check for a
		// missing platform keeps Finish disabled in that case.
		String referencePlatformName = this.newVirtualDeviceConfigurationPage.getReferencePlatformHardwarePartNumber();
		String referencePlatformAbsolutePath = this.newVirtualDeviceConfigurationPage.getReferencePlatformAbsolutePath();
		
		// Create properties
		Map<String, String> otherProperties = new HashMap<>();
		otherProperties.put(EASYANT_PROPERTY_VIRTUAL_DEVICE_NICKNAME, virtualDeviceNickName);
		otherProperties.put(EASYANT_PROPERTY_VIRTUAL_DEVICE_PLATFORM_NAME, referencePlatformName);
		otherProperties.put(EASYANT_PROPERTY_VIRTUAL_DEVICE_RUNTIME_VERSION, virtualDeviceRuntimeVersion);
		// A HashMap accepts null values, so a null platform value is stored here rather than
		// failing at this point.
		otherProperties.put(EASYANT_PROPERTY_VIRTUAL_DEVICE_LOCAL_PLATFORM_DIR, referencePlatformAbsolutePath);
		
		// Create Eclipse project from skeleton		
		EasyAnt4EclipseSkeletonHelper.createProject(
				VIRTUAL_DEVICE_SKELETON_ORG, 
				VIRTUAL_DEVICE_SKELETON_MOD, 
				VIRTUAL_DEVICE_SKELETON_REV, 
				projectName, projectOrg, projectMod, projectRev, otherProperties);
		// The wizard returns true after the helper call in every case, so the dialog closes.
		return true;
	}
	
	/*
	 * End-IWizard-Section
   */

}
