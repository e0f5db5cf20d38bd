package com.fenreren.microej.workbench.std.launch.tabs;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.tools.VariablesSubstitution;
import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.export.launch.LauncherPropertiesTool;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.launch.AbstractMicroEJLaunchConfigurationConstants;
import com.fenreren.microej.workbench.std.launch.AbstractMicroEJLaunchConfigurationDelegate;
import com.fenreren.microej.workbench.std.launch.AbstractMicroEJTabGroup;
import com.fenreren.microej.workbench.std.launch.MicroEJLaunchHelper;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationMessages;
import com.fenreren.microej.workbench.std.records.IPlatformFilter;
import com.fenreren.microej.workbench.std.records.IPlatformSelectorListener;
import com.fenreren.microej.workbench.std.records.PlatformSelector;
import com.fenreren.microej.workbench.std.tools.ButtonCreationInfo;
import com.fenreren.microej.workbench.std.tools.ButtonUpDownToolBox;
import com.fenreren.microej.workbench.std.tools.DialogToolBox;
import com.fenreren.microej.workbench.std.tools.LaunchToolBox;
import com.fenreren.microej.workbench.std.tools.ListWithButtons;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;
import org.eclipse.osgi.util.NLS;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.resources.IResource;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/***
 * The Execution tab of the launch dialog.
 * <ul>
 * <li>Manages the platform selection.</li>
 * <li>Manages the output directory and the execution options (clean, verbose).</li>
 * <li>Manages the list of launch properties files.</li>
 * </ul>
 */
public abstract class AbstractExecutionTab extends LaunchTab implements AbstractMicroEJLaunchConfigurationConstants, IPlatformSelectorListener {

	// UI

	/**
	 * Composite to choose the platform.
	 */
	protected PlatformSelector platformSelector;
	
	// Options
	/** The output directory */
	protected Text fOutputDir;
	/** The clean output extra files option */
	protected Button fOptionClean;
	/** The verbose output option */
	protected Button fOptionVerbose;
	private List fOptionPropertiesFilesList;
	private Button fOptionPropertiesFilesButtonUp;
	private Button fOptionPropertiesFilesButtonDown;
	
	/**
	 * Italic font.
	 */
	protected Font fontItalic;
	
	/**
	 * The current selection
	 */
	protected SelectedConfiguration selectedConfiguration;
	
	private final static String LAUNCH_PROPERTIES_ADD_EXTENSIONS = "*.properties";

	/**
	 * Constructor.
	 *
	 * @param tabGroup
	 *           the group to which this tab belong.
	 */
	public AbstractExecutionTab(AbstractMicroEJTabGroup tabGroup) {
		super(tabGroup);
	}
	

	/**
	 * Create platform group.
	 *
	 * @param parent
	 *           the parent.
	 */
	protected void createPlatformGroup(final Composite parent) {
		// This tab is registered as listener, so selector changes reach selectionChanged.
		platformSelector = new PlatformSelector(parent, getTabGroup().getPlatformFilter(), this);
	}

	/**
	 * Create options group.
	 *
	 * @param parent
	 *           the parent.
	 */
	protected void createOptionsGroup(Composite parent) {
		SelectionAdapter basicModifyButtonListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				AbstractExecutionTab.this.updateLaunchConfigurationDialog();
			}
		};

		Group group = SWTToolBox.createGroup(parent, MicroEJLaunchConfigurationMessages.ExecutionTabGroupOptions, 1, SWT.NONE, GridData.FILL_HORIZONTAL);

		// Output folder
		Composite compOutputFolder = SWTToolBox.createCompositeGrid(group, 3, false);
		new Label(compOutputFolder, SWT.NONE).setText(MicroEJLaunchConfigurationMessages.ExecutionTabLabelOutputDir + ":");
		this.fOutputDir = createTextAndBrowse(compOutputFolder, CommonMessages.Message_Browse, MicroEJLaunchConfigurationMessages.ExecutionTabDialogChooseOutputDir, null);

		Composite compOptions = SWTToolBox.createCompositeGrid(group, 2, true);

		// Clean extra files option
		this.fOptionClean = new Button(compOptions, SWT.CHECK | SWT.LEFT);
		this.fOptionClean.setText(MicroEJLaunchConfigurationMessages.ExecutionTabOptionCleanExtraFiles);
		this.fOptionClean.setToolTipText(MicroEJLaunchConfigurationMessages.ExecutionTabOptionCleanExtraFilesToolTip);
		this.fOptionClean.addSelectionListener(basicModifyButtonListener);
		this.fOptionClean.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// Verbose option
		this.fOptionVerbose = new Button(compOptions, SWT.CHECK | SWT.LEFT);
		this.fOptionVerbose.setText(MicroEJLaunchConfigurationMessages.ExecutionTabOptionVerbose);
		this.fOptionVerbose.setToolTipText(MicroEJLaunchConfigurationMessages.ExecutionTabOptionVerboseToolTip);
		this.fOptionVerbose.addSelectionListener(basicModifyButtonListener);
		this.fOptionVerbose.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		
		
		// Properties files
		Group launchPropertiesGroup = SWTToolBox.createGroup(parent, MicroEJLaunchConfigurationMessages.ExecutionTabGroupLaunchPropertiesFiles, 2, 1, GridData.FILL_HORIZONTAL);
		
		SelectionListener addListener = new SelectionAdapter() {		
			@Override
			public void widgetSelected(SelectionEvent evt) {
				
				String initialValue = "";
				// The browse dialog opens at the last listed file, or with an empty initial value
				// when the list is empty.
				if (fOptionPropertiesFilesList.getItemCount() > 0) {
					initialValue = fOptionPropertiesFilesList.getItem(fOptionPropertiesFilesList.getItemCount() - 1);
				}
	
				String res = DialogToolBox.openBrowseDialog(getControl().getShell(), MicroEJLaunchConfigurationMessages.ExecutionTabGroupLaunchPropertiesFilesAddDialogTitle, new String[] {LAUNCH_PROPERTIES_ADD_EXTENSIONS}, initialValue);
				if (res != null) {
					// Entries are stored in portable form, so the duplicate check below compares
					// portable strings. Adding a file that is already listed leaves the list
					// unchanged.
					res = VariablesSubstitution.fullPathToPortableFile(res);
					
					// Check if already present
					for (String item : fOptionPropertiesFilesList.getItems()) {
						if (item.equals(res)) {
							return;
						}
					}
					
					fOptionPropertiesFilesList.add(res);
					optionPropertiesHasChanged();
				}
			}
		};
		SelectionListener removeListener = new SelectionAdapter() {		
			@Override
			public void widgetSelected(SelectionEvent evt) {
				
				// All selected rows are removed at once.
				fOptionPropertiesFilesList.remove(fOptionPropertiesFilesList.getSelectionIndices());
				optionPropertiesHasChanged();
			}
		};
		SelectionListener upListener = new SelectionAdapter() {		
			@Override
			public void widgetSelected(SelectionEvent evt) {
				ButtonUpDownToolBox.move(fOptionPropertiesFilesList, true);
				// After a move the selection shifts, so the Up and Down enablement is recomputed.
				updateOptionPropertiesButtonUpDown();
				optionPropertiesHasChanged();
			}
		};
		SelectionListener downListener = new SelectionAdapter() {		
			@Override
			public void widgetSelected(SelectionEvent evt) {
				ButtonUpDownToolBox.move(fOptionPropertiesFilesList, false);
				updateOptionPropertiesButtonUpDown();
				optionPropertiesHasChanged();
			}
		};
		
		ListWithButtons listWithButtons = SWTToolBox.createListWithButtons2(launchPropertiesGroup, 5,
			new ButtonCreationInfo[] {
				new ButtonCreationInfo(MicroEJLaunchConfigurationMessages.ExecutionTabGroupLaunchPropertiesFilesAdd, "", addListener),
				new ButtonCreationInfo(MicroEJLaunchConfigurationMessages.ExecutionTabGroupLaunchPropertiesFilesRemove, "", removeListener),
				new ButtonCreationInfo(MicroEJLaunchConfigurationMessages.ExecutionTabGroupLaunchPropertiesFilesUp, "", upListener),
				new ButtonCreationInfo(MicroEJLaunchConfigurationMessages.ExecutionTabGroupLaunchPropertiesFilesDown, "", downListener)});
		
		// Indices 2 and 3 follow the order of the ButtonCreationInfo array (add, remove, up,
		// down). Reordering that array breaks these assignments.
		fOptionPropertiesFilesButtonUp = listWithButtons.buttons[2];
		fOptionPropertiesFilesButtonDown = listWithButtons.buttons[3];
		fOptionPropertiesFilesList = listWithButtons.list;
	
		fOptionPropertiesFilesList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateOptionPropertiesButtonUpDown();
				
			}
		});
		
	}
	
	private void optionPropertiesHasChanged() {
		selectedConfiguration.setChanged(true);
		updateLaunchConfigurationDialog();
		// The changed flag is raised only while the dialog update runs, so code reading it during
		// that update sees the list change. It is then cleared again.
		selectedConfiguration.setChanged(false);
	}
	

	private void updateOptionPropertiesButtonUpDown() {
		int[] selectionIndices = fOptionPropertiesFilesList.getSelectionIndices();
		if (selectionIndices.length > 0) {
			// Selection indices are not assumed to be ordered; after sorting, the first and last
			// entries are the lowest and highest selected rows. For example, rows {3, 0} in a
			// 4-item list disable Up (0 is selected) and Down (3 is the last row). When nothing is
			// selected, both buttons keep their current state.
			Arrays.parallelSort(selectionIndices);
			boolean containsStart = selectionIndices[0] == 0;
			boolean containsEnd = selectionIndices[selectionIndices.length - 1] == fOptionPropertiesFilesList.getItemCount() - 1;
			
			fOptionPropertiesFilesButtonUp.setEnabled(!containsStart);
			fOptionPropertiesFilesButtonDown.setEnabled(!containsEnd);
		}
	}
	
	@Override
	public void selectionChanged(PlatformSelector platformSelector) {
		// A platform change rebuilds the selection state from the current tab, then revalidates.
		update(newSelectionSettings(this));
	}

	/**
	 * A combo box, other than the platform selector, has changed.
	 * 
	 * @param source the combo box source.
	 */
	protected void comboChanged(Object source) {
		update(newSelectionSettings(this));
	}

	private void update(IConfigSettings settings) {
		reinitializeComboBoxes(settings);
		// Target parameters changed, check validity
		updateLaunchConfigurationDialog();
	}
	
	/**
	 * Creates a new settings for a selection
	 * @param tab the current tab
	 * @return the new settings
	 */
	protected IConfigSettings newSelectionSettings(AbstractExecutionTab tab) {
		return new SelectionSettings(tab);
	}

	/**
	 * Creates a new settings for an initialization
	 * @param configuration the configuration to initialize
	 * @return the new settings
	 */
	protected IConfigSettings newInitializationSettings(ILaunchConfiguration configuration) {
		return new InitializationSettings(configuration);
	}
	
	/**
	 * @return a new selected configuration
	 */
	protected SelectedConfiguration newSelectedConfiguration() {
		return new SelectedConfiguration();
	}

	/**
	 * Called by reinitializeComboBoxes to initialize platform selection
	 * 
	 * @param release
	 *           the selected release
	 * @param settings
	 *           the current settings
	 */
	protected void initializePlatformRec(Release release, IConfigSettings settings) {
		if (release == null) {
			return;
		}
		
		PlatformInfos selectedPlatformInfos = settings.getPlatformInfos();
		final Platform selectedPlatform = release.getPlatformOrNewestCompatible(selectedPlatformInfos);

		// Without saved platform infos, the selector falls back to its default initialization.
		if (selectedPlatformInfos == null) {
			platformSelector.initialize();
		} else {
			platformSelector.initialize(selectedPlatform, false);
		}
		
		// The platform connected here may differ from the saved infos when only a compatible one
		// is found.
		selectedConfiguration.connect(selectedPlatform); 
		
		// next configuration path
		initializeNextFieldRec(selectedPlatform, settings);
	}

	/**
	 * Method to initialize next fields within the incremental configuration path.
	 * 
	 * @param platform the platform used for the next initialization
	 * @param settings the current settings
	 */
	protected void initializeNextFieldRec(Platform platform, IConfigSettings settings) {
	}

	/**
	 * Create a composite with a {@link Text} with a browse button to select a file or a directory.
	 *
	 * @param parent
	 *           the parent.
	 * @param browseTitle
	 *           the title of the browse button.
	 * @param browseDialogTitle
	 *           the title of the browse dialog.
	 * @param extensions
	 *           the possible extensions. If null, only a directory explorer is available, else a file explorer is
	 *           available.
	 * @return the created text field.
	 */
	protected Text createTextAndBrowse(Composite parent, String browseTitle, final String browseDialogTitle, final String[] extensions) {
		final Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.setFont(parent.getFont());
		text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
		Button browseFileButton = createPushButton(parent, browseTitle, null);
		browseFileButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				// The dialog starts at the nearest existing file for the current text. When no
				// such file is found, no initial path is set.
				File f = FileToolBox.getClosestFile(VariablesSubstitution.portableFileToFullPath(text.getText()));
				String res;
				if (extensions == null) {
					DirectoryDialog dialog = new DirectoryDialog(getShell());
					dialog.setText(browseDialogTitle);
					if (f != null) {
						dialog.setFilterPath(f.getAbsolutePath());
					}
					res = dialog.open();
				} else {
					FileDialog dialog = new FileDialog(new Shell());
					dialog.setText(browseDialogTitle);
					if (f != null) {
						dialog.setFileName(f.getAbsolutePath());
					}
					dialog.setFilterExtensions(extensions);
					res = dialog.open();
				}
				if (res != null) {
					// The chosen path is stored in portable form, which setting the text turns
					// into a dialog update.
					text.setText(getTabGroup().fullPathToPortableFile(res));
				}
			}
		});
		
		return text;
	}

	@Override
	public void createControl(Composite parent) {
		Font font = parent.getFont();
		fontItalic = SWTToolBox.createDerivatedFont(parent.getFont(), SWT.ITALIC);

		// Add a scrolled composite to ensure that tab will be displayed if associated dialog is small
		ScrolledComposite scrollComposite;
		// The parent is reassigned twice: first to the scrolled composite, then to its inner
		// content composite. Every group below goes into the inner one.
		parent = scrollComposite = SWTToolBox.createScrolledComposite(parent);
		parent = SWTToolBox.createComposite(parent, font, 1, 1, GridData.FILL_BOTH);
		scrollComposite.setContent(parent);

		// The call order fixes the top-to-bottom layout: platform, subclass controls, then
		// options.
		createPlatformGroup(parent);
		createSpecificControl(parent);
		createOptionsGroup(parent);
		setControl(scrollComposite);
		// This runs after all children exist, so the scrolled composite can size itself to the
		// full content.
		SWTToolBox.finalizeInitScrollComposite(scrollComposite, parent);
	}

	/**
	 * Allows a child to add an extra control.
	 * @param parent the parent
	 */
	protected void createSpecificControl(Composite parent) {
		// To override
	}

	@Override
	public void initializeFromIntern(ILaunchConfiguration configuration) {
		// Platform state is reinitialized first. The option widgets are then overwritten from the
		// configuration, and the file list is replaced rather than merged.
		reinitializeComboBoxes(newInitializationSettings(configuration));
		
		// Options
		this.fOutputDir.setText(LaunchToolBox.getAttribute(configuration, "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationOutputDir", ""));
		// Clean defaults to true and verbose to false, matching initializeDefaults.
		this.fOptionClean.setSelection(LaunchToolBox.getAttribute(configuration, "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationCleanExtraFiles", true));
		this.fOptionVerbose.setSelection(LaunchToolBox.getAttribute(configuration, "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationVerbose", false));
		@SuppressWarnings("unchecked")
		java.util.List<String> items = LaunchToolBox.getAttribute(configuration, "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationOptionPropertiesFiles", new ArrayList<String>());
		fOptionPropertiesFilesList.setItems(items.toArray(new String[items.size()]));
	}

	/**
	 * Returns the selected platform
	 * 
	 * @return the selected platform
	 */
	public Platform getSelectedPlatform() {
		return platformSelector.getSelectedPlatform();
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		
		// Platform
		Platform platform = platformSelector.getSelectedPlatform();
	
		// With no platform selected, platform infos already in the configuration are left
		// untouched.
		if (platform != null) {
			platformSelector.saveSelectedPlatform();
			MicroEJLaunchHelper.savePlatformInfos(configuration, platform.getReleaseInfos());
		}
		
		// Option
		configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationOutputDir", this.fOutputDir.getText());
		configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationCleanExtraFiles", this.fOptionClean.getSelection());
		configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationVerbose", this.fOptionVerbose.getSelection());	
		// List order is saved as shown, so the Up and Down moves determine file order.
		configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationOptionPropertiesFiles", Arrays.asList(fOptionPropertiesFilesList.getItems()));		
	}

	@Override
	public boolean isValid(ILaunchConfiguration config) {
		// Platform
		Platform platform;
		try {
			// Validity is read from the saved configuration, not from the selector, so a selection
			// counts only after performApply has stored it.
			platform = MicroEJLaunchHelper.getPlatform(config);
		} catch (IllegalStateException ex) {
			setErrorMessage(ex.getMessage());
			return false;
		}
		if (platform == null) {
			setErrorMessage(NLS.bind(MicroEJLaunchConfigurationMessages.TargetTabErrorInvalidXXX, this.platformSelector.getPlatformLabel()));
			return false;
		}


		// OutputDir
		File outputDir = new File(AbstractMicroEJLaunchConfigurationDelegate.getFullPathOutputDir(config));
		// The output directory must already exist; this check does not create it.
		if (outputDir.exists() == false) {
			setErrorMessage(MicroEJLaunchConfigurationMessages.ExecutionTabErrorInvalidOutputDir);
			return false;
		}
		
		// Check properties files
		for (String optionPropertiesFile : fOptionPropertiesFilesList.getItems()) {
			File propertiesFile = new File(VariablesSubstitution.portableFileToFullPath(optionPropertiesFile));
			java.util.List<String> unknownVariables = LauncherPropertiesTool.containsUnknowVariables(propertiesFile);
		
			// Validation stops at the first properties file that contains unknown variables.
			if (unknownVariables.size() > 0) {		
				StringBuffer buf = new StringBuffer("Found unknows variables: ");
				for (String unknownVariable : unknownVariables) {
					buf.append(unknownVariable + ",");
				}
				
				// This drops the trailing comma. The list is known to be non-empty here, so for
				// variables a and b the text reads "a,b".
				buf.deleteCharAt(buf.length() - 1);
				buf.append(" in " + optionPropertiesFile + ". Only '${launcher.properties.dir}' is authorized in properties files.");
				
				setErrorMessage(buf.toString());
				return false;
			} 
		}
		
		
		return true;
	}

	/**
	 * Sets the platform selection by taking values from the arguments
	 * 
	 * @param settings the new settings
	 */
	private void reinitializeComboBoxes(IConfigSettings settings) {
		
		// The selected configuration is rebuilt on each reinitialization, and the previous one is
		// dropped. This must happen before initializePlatformRec, which connects the platform to
		// the new instance.
		selectedConfiguration = newSelectedConfiguration();

		MicroEJArchitecture<?> architecture = MicroEJArchitecture.getArchitecture();
		final Release release = architecture == null ? null : architecture.getCurrentRelease();

		initializePlatformRec(release, settings);
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		IResource r = LaunchToolBox.getCurrentlySelectedResource();
		// The default output directory is the project location of the selected resource, in
		// portable form. It is empty when nothing is selected.
		String outputDir = r != null ? getTabGroup().fullPathToPortableFile(r.getProject().getLocation().toOSString()) : "";
		
		initializeDefaults(configuration, outputDir);
		initializeComboBoxes(configuration);
	}

	/**
	 * Initializes a configuration
	 * 
	 * @param configuration the configuration to modify
	 * @param outputDir the default output dir
	 */
	public static void initializeDefaults(ILaunchConfigurationWorkingCopy configuration, final String outputDir) {
		// Option
		configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationOutputDir", outputDir);
		configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationCleanExtraFiles", true);
		configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationExecutionKind", "s3");
	}

	/**
	 * Sets the platform selection by choosing between all available Platforms
	 * 
	 * @param configuration the configuration to modify
	 */
	protected void initializeComboBoxes(final ILaunchConfigurationWorkingCopy configuration) {
		
		MicroEJArchitecture<?> architecture = MicroEJArchitecture.getArchitecture();
		final Release release = architecture == null ? null : architecture.getCurrentRelease();
		if (release == null) {
			return;
		}

		PlatformInfos platformInfos = MicroEJLaunchHelper.getPlatformInfos(configuration);
		final IPlatformFilter platformFilter = getTabGroup().getPlatformFilter();

		Platform uniquePlatform = null;
		
		if (platformInfos != null) {
			// A platform already stored in the configuration, or its newest compatible one, takes
			// precedence over scanning all platforms.
			uniquePlatform = release.getPlatformOrNewestCompatible(platformInfos);
		}
		
		// try to test all Platform to find a unique and valid selection
		if (uniquePlatform == null) {
			for (final Platform platform : release.getPlatforms()) {
				if (platformFilter.accept(platform)) {
					// A second accepted platform means there is no single default, so nothing is
					// saved to the configuration.
					if (uniquePlatform != null) { // a unique Platform is impossible here
						return;
						
					}
					uniquePlatform = platform;
				}
			}
		}
		
		if (uniquePlatform != null) {
			platformInfos = uniquePlatform.getReleaseInfos();
			MicroEJLaunchHelper.savePlatformInfos(configuration, platformInfos);
			// A platform chosen as the default is also recorded as recent in the filter.
			platformFilter.addRecentPlatform(platformInfos);
			
			setDefaultNextField(configuration, uniquePlatform);
		}
	}

	/**
	 * Hook to allow ordered initialization by concrete tabs.
	 * @param configuration the configuration to initialize
	 * @param defaultPlatform the default target
	 */
	protected void setDefaultNextField(ILaunchConfigurationWorkingCopy configuration, final Platform defaultPlatform) {
	}

	@Override
	public void dispose() {
		super.dispose();
		// The italic font is created by this tab in createControl and is disposed here. Nulling it
		// prevents a second dispose.
		if (fontItalic != null) {
			fontItalic.dispose();
			fontItalic = null;
		}
	}

	@Override
	public Image getImage() {
		return ImagesConstants.getImage("target.gif"); //$NON-NLS-1$
	}
	
	/**
	 * Returns the configuration
	 * 
	 * @return the configuration
	 */
	public SelectedConfiguration getSelectedConfiguration() {
		return selectedConfiguration;
	}
}
