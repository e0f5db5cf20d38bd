/*
 * Drives a two-page wizard for a new platform configuration. The environment page picks the XPF
 * and an optional example. The properties page gets the project handle and platform infos, and
 * takes its initial values from this wizard through JPFPropertiesSuggestion. On finish, both pages
 * are finalized, then NewJPFConfigurationOperation runs forked and cancellable in a progress
 * dialog. An OperationException from it shows a warning and still closes the wizard. Other
 * failures are logged and keep it open.
 */
package com.fenreren.microej.workbench.pro.new_;

import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.jpfconfiguration.Model;
import com.fenreren.microej.workbench.pro.nature.PartialPlatformInfos;
import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Example;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * New JPF configuration wizard.
 */
public class NewJPFConfigurationWizard extends BasicNewResourceWizard implements INewWizard, JPFPropertiesSuggestion {

	// Pages
	private NewJPFEnvironmentPage environmentPage;
	/**
	 * Receives both this wizard, as suggestion source, and the environment page, so it must be
	 * built after environmentPage.
	 */
	private NewJPFPropertiesPage propertiesPage;
	
	// Architecture
	private final MicroEJProArchitecture architecture;
	
	//
	// Initialization
	//
	
	public NewJPFConfigurationWizard() {
		// The global architecture must be a MicroEJProArchitecture, or this cast throws
		// ClassCastException.
		this((MicroEJProArchitecture) MicroEJArchitecture.getArchitecture());
	}
	
	public NewJPFConfigurationWizard(MicroEJProArchitecture architecture) {
		super();
		this.architecture = architecture;
		setWindowTitle(NewMessagesPro.Message_NewJavaPlatformTitle);
		setDefaultPageImageDescriptor(ImagesConstants.getImageDescriptor("jpfWizard.png"));
	}
	
	@Override
	public void addPages() {
		super.addPages();
		
		//-- Add page 1
		environmentPage = new NewJPFEnvironmentPage(architecture);
		environmentPage.setTitle(NewMessagesPro.Message_NewJPFEnvironmentPageTitle);
		environmentPage.setDescription(NewMessagesPro.Message_NewJPFEnvironmentPageDescription);
		addPage(environmentPage);
		
		//-- Add page 2
		propertiesPage = new NewJPFPropertiesPage(architecture, this, environmentPage);
		propertiesPage.setTitle(NewMessagesPro.Message_NewJPFPropertiesPageTitle);
		propertiesPage.setDescription(NewMessagesPro.Message_NewJPFPropertiesPageDescription);
		addPage(propertiesPage);
	}
	
	@Override
	public PartialPlatformInfos getSuggestion() {
		Example example = environmentPage.getExample();
		
		// name stays empty in both branches, so every suggestion starts with an empty name and an
		// empty hardware part number.
		String name = "";
		if (example != null) {

			try {
				
				File exampleDir = example.file;
				
				// Only the first file accepted by PlatformFilenameFilter is read. A null listing
				// surfaces as the NullPointerException caught below.
				File[] microejFiles = exampleDir.listFiles(new PlatformFilenameFilter());
				
				Model model = new Model();
				FileReader reader = new FileReader(microejFiles[0]);
				try {
					model.load(reader);
				} finally {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
				// The example's loaded infos are reused as they are, except that the name is
				// cleared.
				PartialPlatformInfos platformInfos = model.getPlatformInfos();
				platformInfos.setName(name);
				
				return platformInfos;
				
			} 
			
			// Should never happen because of the filter
			catch (FileNotFoundException e) {
			} catch (NullPointerException e) {
			} catch (InvalidVersionException e) {
			}
			
		}
		
		// Fallback defaults: version "1.0.0" and the "user.name" system property as provider, or
		// "MyCompany" if that property is unset.
		try {
			
			Properties properties = new Properties();
			
			properties.put("hardwarePartNumber", name);
			
			properties.put("name", name);
			
			properties.put("version", "1.0.0");
			
			properties.put("provider", System.getProperty("user.name", "MyCompany")); //$NON-NLS-1$
					
			return new PartialPlatformInfos(properties);
			
		} 
		
		// Should never happen
		catch (NullPointerException e) {
		} 
		
		// Should never happen
		catch (InvalidVersionException e) {
		}
		
		// Reached only when building the default infos throws one of the caught exceptions.
		return null;
	}
	
	@Override
	public XPF getXPF() {
		return environmentPage.getXPF();
	}
	
	//
	// Finish
	//
		
	@Override
	public boolean performFinish() {

		try {

			// The environment page saves its selected platform first, and the properties page then
			// finalizes its values.
			environmentPage.finish();
			propertiesPage.finish();
			
			// A null projectPath makes the standard branch use the workspace's default project
			// location.
			NewJPFConfigurationOperation operation = new NewJPFConfigurationOperation(
					architecture,
					propertiesPage.getProjectHandle(),
					null, 
					environmentPage.getXPF(),
					environmentPage.getExample(),
					propertiesPage.getPlatformInfos(),
					getShell());

			ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(getShell());
			// Run with fork and cancel enabled. Failures come back as InvocationTargetException,
			// and a cancel comes back as InterruptedException.
			progressMonitorDialog.run(true, true, operation);

			return true;

		} 
		
		// Should never happen
		catch (NumberFormatException e) {
			Activator.log(e);
			// Returning false keeps the wizard open. The same holds for each logged failure below.
			return false;
		} 
		
		// Should never happen
		catch (InvalidVersionException e) {
			Activator.log(e);
			return false;
		} 
		
		// Should never happen
		catch (IllegalArgumentException e) {
			Activator.log(e);
			return false;
		} 
		
		catch (InterruptedException e) {
			// User cancel
			Activator.log(e);
			// A cancelled run is logged and the wizard stays open.
			return false;
		} 
		
		catch (InvocationTargetException e) {
			if (e.getTargetException() instanceof OperationException) {
				OperationException ee = (OperationException) e.getTargetException();
				String[] options = { IDialogConstants.OK_LABEL };
				MessageDialog dialog = new MessageDialog(getShell(), NewMessagesPro.Message_NewErrorEndsWithErrors, null, ee.getMessage(), MessageDialog.WARNING, options, 0);
				dialog.open();
				// The operation's message is shown as a warning, and the wizard still closes
				// because whatever was created is left in place.
				return true;
			} else {
				Activator.log(e);
				return false;
			}
		}
		
	}

}
