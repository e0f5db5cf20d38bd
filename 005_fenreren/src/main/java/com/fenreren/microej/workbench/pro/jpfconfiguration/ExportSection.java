/*
 * Builds a form section whose rich text offers an export link, a test-build link and a platforms
 * link, and dispatches their clicks in linkActivated. Every click first asks the shared
 * InformationElement to validate; a non-null message opens an error dialog and stops there. The
 * export link saves all editors and opens the export wizard on the edited file. The test link
 * saves, lets canBuildPlatform check for busy launches and missing groups on the UI thread, then
 * runs the export with the Test target in a background job. The platforms link opens a preference
 * page.
 */
package com.fenreren.microej.workbench.pro.jpfconfiguration;

import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.workbench.pro.ProImagesConstants;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.filesystem.nodes.FragmentsGroup;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.jpfconfiguration.platformmodel.Group;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.launch.MicroEJLaunchHelper;
import com.fenreren.microej.workbench.std.tools.FormLayoutFactory;
import org.eclipse.osgi.util.NLS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;

/**
 * Form section with two bullet items that save all editors, then export the platform or build it
 * as a test, and a link to the platforms preference page. Every link first requires the editor's model to
 * validate.
 */
public class ExportSection extends SectionPart implements IHyperlinkListener {

	/**
	 * Href of the export link and also the key of its list item image; linkActivated matches
	 * clicked hrefs against these constants, so each must equal the value used when EXPORT_TEXT is
	 * built.
	 */
	private static final String EXPORT= "export"; //$NON-NLS-1$
	
	/**
	 * Href and image key of the test-build item.
	 */
	private static final String TEST= "test"; //$NON-NLS-1$
	
	/**
	 * Href only, with no image: this link sits inside the text that follows the test link rather
	 * than in its own item.
	 */
	private static final String PLATFORMS= "platforms"; //$NON-NLS-1$

	/**
	 * Its file is both the wizard selection and the path handed to the test export.
	 */
	private final IFileEditorInput editorInput;
	
	/**
	 * Read again on each test build for the platform infos, the XPF and the groups, so the check
	 * and build see the current edits.
	 */
	private final Model model;
	
	/**
	 * Validated before every link action; the interface allows validation to update the model.
	 */
	private final InformationElement element;
	
	/**
	 * Appended after the build link inside the same list item, so the test item carries two links.
	 */
	private static final String NEW_PLATFORM_AVAILABLE= JPFConfigurationMessages.PlatformIsAvailable + FormTextHelper.newLink(PLATFORMS, JPFConfigurationMessages.AvailablePlatforms); 
	
	/**
	 * Two image list items; in each the li value attribute names the image registered in
	 * createSection and the a href names the action.
	 */
	private static final String EXPORT_TEXT=
			FormTextHelper.newForm(FormTextHelper.newImageListItemWithLink(EXPORT, JPFConfigurationMessages.ExportPlatform)
					+ FormTextHelper.newImageListItemWithLinkAndText(TEST, JPFConfigurationMessages.BuildPlatform, NEW_PLATFORM_AVAILABLE));
	

	/**
	 * The section is built at once; the fields set below are only read later, when a link is
	 * clicked.
	 */
	public ExportSection(final Composite parent, final FormToolkit toolkit, final int style, 
			final InformationElement element, final Model model, final IFileEditorInput editorInput) {

		super(parent, toolkit, style);
		
		this.element= element; 
		
		this.model= model;
		this.editorInput= editorInput;

		final Section section= getSection();
		createSection(section, toolkit);
	}
	
	private void createSection(final Section section, final FormToolkit toolkit) {
		
		section.setText(JPFConfigurationMessages.ExportTitle);
	
		// The section itself uses a two-column table wrap layout, while its client composite below
		// uses one column.
		section.setLayout(FormLayoutFactory.createClearTableWrapLayout(true, 2));
		final TableWrapData data= new TableWrapData(TableWrapData.FILL_GRAB);
		section.setLayoutData(data);
		
		section.setDescription(JPFConfigurationMessages.ExportDescription);

		final Composite client= toolkit.createComposite(section);
		client.setLayout(FormLayoutFactory.createSectionClientTableWrapLayout(false, 1));
		section.setClient(client);

		toolkit.paintBordersFor(client);
		
		FormText text= toolkit.createFormText(client, true);
		// Tags in the text are parsed as markup, and bare URLs are not turned into links.
		text.setText(EXPORT_TEXT, true, false);
		// These keys must equal the value attributes in EXPORT_TEXT, or the bullets show no image.
		text.setImage(EXPORT, ProImagesConstants.getImage("jpfLogoExport.png")); //$NON-NLS-1$
		text.setImage(TEST, ProImagesConstants.getImage("wipjpfLogo.png")); //$NON-NLS-1$
		
		// One listener receives the clicks of all three links, told apart by href.
		text.addHyperlinkListener(this);
	}
	
	
	//HyperlinkListener
	
	
	@Override
	public void linkEntered(final HyperlinkEvent e) {
		// Nothing to do
	}

	@Override
	public void linkExited(final HyperlinkEvent e) {
		// Nothing to do
	}

	/**
	 * Suppresses the warning caused by the anonymous Job reading private fields of this section.
	 */
	@SuppressWarnings("synthetic-access")
	@Override
	public void linkActivated(final HyperlinkEvent e) {
		
		// Validation runs before anything is saved, so an invalid model blocks all three links,
		// including the preference page.
		final String message= element.validate();
		if (message != null) {
			final IStatus errorStatus= new Status(IStatus.ERROR, "com.fenreren.microej.workbench.pro", message); //$NON-NLS-1$
			openErrorDialog(JPFConfigurationMessages.ErrorsCannotExport, errorStatus);
		}
		else {
			// The href is the a tag's href text; a value matching none of the three constants does
			// nothing.
			final String href= (String) e.getHref();
			
			if (EXPORT.equals(href)) {
				// Returns false when the user cancels the save prompt, and then no wizard opens.
				if (saveAll() == true) {
					ExportJPFConfigurationWizard wizard= new ExportJPFConfigurationWizard();
					IStructuredSelection selection = new StructuredSelection(editorInput.getFile());
					wizard.init(PlatformUI.getWorkbench(), selection);
					WizardDialog wd = new WizardDialog(getSection().getShell(), wizard);
					// The dialog must be created before it is opened.
					wd.create();
					wd.open();
				}
			}
			else if (TEST.equals(href)) {
				if (saveAll() == true) {
					// The checks open dialogs, so they run here on the UI thread before the job is
					// scheduled.
					if (canBuildPlatform() == false) {
						return;
					}
					
					// The export runs off the UI thread; the returned status is what the job
					// framework shows for the build.
					Job job = new Job(JPFConfigurationMessages.BuildingTitle) {

						@Override
						protected IStatus run(IProgressMonitor monitor) {
							// Set to an error status when a caught exception ends the run.
							IStatus status= null;
							
							try {
								final MicroEJProArchitecture arch=(MicroEJProArchitecture) MicroEJArchitecture.getArchitecture();
								final ExportJPFConfiguration app= new ExportJPFConfiguration();
								// A null result from execute counts as success and is mapped to
								// OK.
								status= app.execute(
										editorInput.getFile().getLocation().toFile(), 
										Activator.getSessionTemporaryDirectory(), 
										model.getJPFInfos(arch),
										model.getXPF(arch),
										ExportJPFConfiguration.Target.Test,
										monitor);
								if (status == null) {
									status= Status.OK_STATUS;
								}
							}
							catch (final NullPointerException ntex) {
								// Each caught exception is printed and becomes an ERROR status
								// carrying ErrorsCannotExport and the cause; other runtime
								// exceptions leave run.
								ntex.printStackTrace();
								status= new Status(IStatus.ERROR, "com.fenreren.microej.workbench.pro", JPFConfigurationMessages.ErrorsCannotExport, ntex); //$NON-NLS-1$
							} catch (final InvalidVersionException ivex) {
								ivex.printStackTrace();
								status= new Status(IStatus.ERROR, "com.fenreren.microej.workbench.pro", JPFConfigurationMessages.ErrorsCannotExport, ivex); //$NON-NLS-1$
							} catch (final IOException ioex) {
								ioex.printStackTrace();
								status= new Status(IStatus.ERROR, "com.fenreren.microej.workbench.pro", JPFConfigurationMessages.ErrorsCannotExport, ioex); //$NON-NLS-1$
							}
							
							if (status == null) {
								status= Status.CANCEL_STATUS;
							}
							
							return status;
						}
				    };
					
				    // Long priority for a long-running build; a user job is shown to the user with
				    // its progress.
				    job.setPriority(Job.LONG);
				    job.setUser(true);
				    job.schedule();
				}
			}
			else if (com.fenreren.microej.workbench.pro.jpfconfiguration.ExportSection.PLATFORMS.equals(href)) {
				
				// Opens the preferences dialog on one page; the null filter and data use the
				// dialog's defaults.
				final PreferenceDialog dialog= PreferencesUtil.createPreferenceDialogOn(
							getSection().getShell(), 
							"com.fenreren.microej.workbench.prefs.PlatformsWIPPreferencePage", //$NON-NLS-1$
							null,
							null);
				dialog.open();
			}
		}
	}
	

	
	/**
	 * Returns false when a running launch already uses the same platform (after an information
	 * dialog), when the user aborts on missing groups, or when any of the three caught exceptions
	 * occurs; otherwise returns true.
	 */
	private boolean canBuildPlatform() {
		final MicroEJProArchitecture arch=(MicroEJProArchitecture) MicroEJArchitecture.getArchitecture();
		
		try {
			// The XPF is read first, so a failure here aborts the check before any launch is
			// examined.
			final XPF xpf= this.model.getXPF(arch);
			final ILaunchManager launchManager= DebugPlugin.getDefault().getLaunchManager();
			for (ILaunch launch: launchManager.getLaunches()) {
				final ILaunchConfiguration launchConfiguration= launch.getLaunchConfiguration();
				// Launches without a configuration are skipped.
				if (launchConfiguration != null) {
					final String launchConfigurationIdentifier= launchConfiguration.getType().getIdentifier();
					// Only launches of these two configuration types are compared with the edited
					// platform.
					if (launchConfigurationIdentifier.equals("com.fenreren.microEJ.workbench.MicroEJLaunchConfigurationType")  || launchConfigurationIdentifier.equals("com.fenreren.microEJ.workbench.MicroEJToolConfigurationType") ) { //$NON-NLS-1$ //$NON-NLS-2$
						final PlatformInfos platformInfos= MicroEJLaunchHelper.getPlatformInfos(launchConfiguration);
						final PlatformInfos jpfInfos= this.model.getJPFInfos(arch);
						// Comparison uses PlatformInfos.equals between the launch's platform and
						// the one being edited.
						if (platformInfos.equals(jpfInfos)) {
							//busy?
							for (IProcess runningProcess : launch.getProcesses()) {
								// A single unterminated process is enough to call the platform
								// busy.
								if (!runningProcess.isTerminated()) {
									//the platform is busy, stop everything
									this.openPlatformBusyDialog(platformInfos);
									return false;
								}
							}
						}
					}
				}
			}
				
			//missing modules?
			List<Group> missingGroups= new ArrayList<Group>();
			
			// A model group counts as missing when no FragmentsGroup of the XPF has the same name;
			// for model groups A and B and XPF groups A, the list becomes [B].
			List<Group> groups= this.model.getGroups();
			for (Group group : groups) {
				boolean found= false;
				FragmentsGroup[] fragmentsGroups= xpf.getGroups();
				for (FragmentsGroup fragmentsGroup : fragmentsGroups) {
					if (fragmentsGroup.getName().equals(group.getName())) {
						found= true;
						break;
					}
				}
				
				if (found == false) {
					missingGroups.add(group);
				}
			}
			
			// Stays true when nothing is missing, so the confirmation dialog is shown only when
			// groups are missing.
			boolean continueWithMissingModules= true;
			if (missingGroups.isEmpty() == false) {
				continueWithMissingModules= this.openMissingModuleConfirmationDialog(xpf, missingGroups);
			}
			
			// Stops the build only when groups are missing and the user picked Abort.
			if ((continueWithMissingModules == false) && missingGroups.isEmpty() == false) {
				//something is missing and the user wants to abort.
				return false;
			}
		}
		catch (NullPointerException | InvalidVersionException | CoreException ex) {
			// Failures are logged without a dialog, and the build does not start.
			com.fenreren.microej.workbench.pro.Activator.log(ex);
			return false;
		}
		
		return true;
	}
	

	// utils
	
	
	private boolean saveAll() {
		// With true the user is asked before saving; false means the save was cancelled.
		return PlatformUI.getWorkbench().saveAllEditors(true);
	}

	
	// dialogs
	
	
	private void openErrorDialog(final String message, final IStatus error) {
		// A null status shows nothing and logs nothing.
		if (error != null) {
			// The dialog opens later on the UI thread, while the status is logged right away.
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					ErrorDialog.openError(getSection().getShell(), "Error", message, error);
				}
			});
			PluginToolBox.log(com.fenreren.microej.workbench.pro.Activator.getDefault(), error);
		}
	}
	
	@SuppressWarnings("nls")
	private boolean openMissingModuleConfirmationDialog(XPF xpf, List<Group> missingGroups) {
		final String xpfName= this.getXPFName(xpf);
		final String missingGroupsList= this.getMissingGroupsList(missingGroups);
		
		// MissingModulesDescription receives the XPF name as {0} and the newline-separated group
		// list as {1}.
		String messageDescription= NLS.bind(JPFConfigurationMessages.MissingModulesDescription, new Object[] {xpfName, missingGroupsList});
		MessageDialog dialog = new MessageDialog(
                this.getSection().getShell(), 
                JPFConfigurationMessages.MissingModulesTitle,
                null, // accept the default window icon
                messageDescription,
                MessageDialog.WARNING,
                new String[] {JPFConfigurationMessages.MissingModulesContinue, JPFConfigurationMessages.MissingModulesAbort},
                0); // default button index
		
		// Index 0 is Continue; Abort or any other way of closing the dialog returns false.
		if (dialog.open() == 0) {
			return true;
		}
		
		return false;
	}
	
	@SuppressWarnings("nls")
	private boolean openPlatformBusyDialog(PlatformInfos infos) {
		final String platformName= this.getPlatformName(infos);
		
		String messageDescription= NLS.bind(JPFConfigurationMessages.PlatformBusy, new Object[] {platformName});
		MessageDialog dialog = new MessageDialog(
                this.getSection().getShell(), 
                JPFConfigurationMessages.PlatformBusyTitle,
                null, // accept the default window icon
                messageDescription,
                MessageDialog.INFORMATION,
                new String[] {JPFConfigurationMessages.PlatformBusyOk},
                0); // default button index
		
		// True only when the single OK button is pressed.
		if (dialog.open() == 0) {
			return true;
		}
		
		return false;
	}
	
	private String getXPFName(XPF xpf) {
		final PlatformInfos releaseInfos= xpf.getReleaseInfos();
		// Printable name and version joined by one space, e.g. "Board 1.2".
		return releaseInfos.getPrintableName() + " " + releaseInfos.getVersion(); //$NON-NLS-1$
	}
	
	private String getPlatformName(PlatformInfos platformInfos) {
		return platformInfos.getPrintableName() + " " + platformInfos.getVersion(); //$NON-NLS-1$
	}
	
	private String getMissingGroupsList(List<Group> missingGroups) {
		// Each missing name adds a newline and an indented dash, so groups A and B give "\n     -
		// A\n     - B"; an empty list gives an empty string.
		String missing= ""; //$NON-NLS-1$
		for (Group group : missingGroups) {
			missing+= "\n     - " + group.getName(); //$NON-NLS-1$
		}
		
		return missing;
	}
	
}
