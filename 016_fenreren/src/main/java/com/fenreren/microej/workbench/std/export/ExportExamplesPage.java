/*
 * Wizard page that gathers the resources to export, a destination directory, a platform and the
 * examples name, revision and provider. Every widget change reaches handleEvent or
 * selectionChanged, both of which call updateWidgetEnablements; the inherited page logic then runs
 * validateSourceGroup, validateDestinationGroup and validateOptionsGroup to decide whether the
 * page is complete. saveWidgetValues and restoreWidgetValues keep the destination history, the
 * selected platform's release infos and the three text fields in the dialog settings between runs.
 * Other pages, such as the preview page, read the choices through the public and protected
 * getters.
 */
package com.fenreren.microej.workbench.std.export;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.tools.VariablesSubstitution;
import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.prefs.PrefMessages;
import com.fenreren.microej.workbench.std.records.DefaultPlatformSelectionDialog;
import com.fenreren.microej.workbench.std.records.IPlatformSelectorListener;
import com.fenreren.microej.workbench.std.records.NoFilter;
import com.fenreren.microej.workbench.std.records.PlatformSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.WizardExportResourcesPage;

/**
 * Serves as its own SWT Listener through handleEvent and as the platform selector's listener, so
 * edits and platform choices lead to the same revalidation.
 */
public class ExportExamplesPage extends WizardExportResourcesPage implements IPlatformSelectorListener {

	/**
	 * Dialog-settings key of the destination directory history; on restore the first entry of this
	 * array becomes the current destination.
	 */
	private static final String DESTINATION_DIRECTORIES = "DESTINATION_DIRECTORIES";

	/**
	 * Prefix of the keys that hold the selected platform's release infos, from which
	 * restoreWidgetValues rebuilds a PlatformInfos to find the same platform again.
	 */
	private static final String PLATFORM_PREFIX = "PF_";

	private static final String PLATFORM_EDITION = PLATFORM_PREFIX+"EDITION";

	private static final String PLATFORM_ARCHITECTURE= PLATFORM_PREFIX+"ARCHITECTURE";

	private static final String PLATFORM_HARWAREPARTNUMBER = PLATFORM_PREFIX+"HPN";

	private static final String PLATFORM_TOOLCHAIN = PLATFORM_PREFIX+"TOOLCHAIN";

	private static final String PLATFORM_NAME = PLATFORM_PREFIX+"NAME";

	private static final String PLATFORM_PROVIDER = PLATFORM_PREFIX+"PROVIDER";

	private static final String PLATFORM_VERSION = PLATFORM_PREFIX+"VERSION";

	private static final String PLATFORM_BASELINE = PLATFORM_PREFIX+"BASELINE";

	private static final String PLATFORM_LICENSETAG = PLATFORM_PREFIX+"LICENSETAG";

	private static final String PLATFORM_LEVEL = PLATFORM_PREFIX+"LEVEL";

	/**
	 * This key and the two after it hold the trimmed examples name, revision and provider saved
	 * when the wizard finishes.
	 */
	private static final String SET_NAME = "SET_NAME";

	private static final String SET_REVISION = "SET_REVISION";

	private static final String SET_PROVIDER = "SET_PROVIDER";

	/**
	 * Used on restore to map the saved release infos back to an installed Platform.
	 */
	private final MicroEJArchitecture<?> architecture;

	private final IStructuredSelection selection;

	/**
	 * Editable combo for the destination directory; its items are the saved history and its text
	 * is read trimmed by getDestinationValue.
	 */
	private Combo destinationNameField;
	
	/**
	 * Created in createOptionsGroupButtons, so it stays null until the options group is built;
	 * validation, saving and getContainerInfos all read it.
	 */
	private PlatformSelector platformSelector;
	/**
	 * These three fields are created together with the platform selector; they are read trimmed
	 * and written back on restore.
	 */
	private Text textName;
	private Text textRevision;
	private Text textProvider;

	public ExportExamplesPage(MicroEJArchitecture<?> architecture, IStructuredSelection selection) {
		super("ExportExamplesPage", selection);
		this.architecture = architecture;
		this.selection = selection;
		// The page starts incomplete and becomes complete only after a revalidation accepts every
		// group.
		setPageComplete(false);
		setTitle(ExportMessages.Message_ExportExamplesTitle);
		setDescription(ExportMessages.Message_ExportExamplesMainPageDescription);
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
	}

	@Override
	public void handleEvent(Event event) {
		// Receives Modify and Selection events from the destination combo and Modify events from
		// the three text fields, so any edit re-runs validation.
		updateWidgetEnablements();
	}

	@Override
	public void selectionChanged(PlatformSelector platformSelector) {
		// A new platform choice also re-runs validation, since validateOptionsGroup requires a
		// selected platform.
		updateWidgetEnablements();
	}
	

	@Override
	protected boolean validateSourceGroup() {

		// Check if the selection is empty
		Iterator<?> xati = getSelectedResourcesIterator();
		// An empty resource selection is reported with setErrorMessage, whereas the empty
		// destination and empty fields below use setMessage.
		if (xati.hasNext() == false) {
			setErrorMessage(ExportMessages.Message_Examples_Error_EmptySelection);
			setPageComplete(false);
			return false;
		}

		return super.validateSourceGroup();
	}

	@Override
	protected boolean validateDestinationGroup() {
		String filename = getDestinationValue();
		// The value is trimmed, so a destination made only of spaces counts as empty.
		if (filename.length() == 0) {
			setMessage(ExportMessages.Message_Examples_Error_EmptyDestination);
			setPageComplete(false);
			return false;
		}
		return super.validateDestinationGroup();
	}

	@Override
	protected boolean validateOptionsGroup() {

		// Check if platform is selected
		final Platform selectedPlatform = platformSelector.getSelectedPlatform();
		// Checked first: without a platform the later field checks are not reached, and there
		// would be no release infos to save or export.
		if (selectedPlatform == null) {
			setMessage(ExportMessages.Message_Examples_Error_EmptyPlatform);
			setPageComplete(false);
			return false;
		}
		
		// Check if Name is empty
		final String name = getSetName();
		// getSetName trims the text, so a name of only spaces is treated as empty here.
		if (name.length() == 0) {
			setMessage(ExportMessages.Message_Examples_Error_EmptyName);
			setPageComplete(false);
			return false;
		}
		// The pattern \w* must match the whole trimmed name, which allows only letters, digits and
		// underscores: "demo_2" passes, while "my-demo" and "demo 2" fail on the hyphen or the
		// inner space.
		Pattern p = Pattern.compile("\\w*");
		Matcher m = p.matcher(name);
		if (!m.matches()) {
			setErrorMessage(ExportMessages.Message_Examples_Error_InvalidName);
			setPageComplete(false);
			return false;
		}

		// Check if Revision is empty
		final String revision = getSetRevision();
		if (revision.length() == 0) {
			setMessage(ExportMessages.Message_Examples_Error_EmptyRevision);
			setPageComplete(false);
			return false;
		}
		// The revision uses the same pattern, so "1_0" passes but "1.0" fails because of the dot.
		m = p.matcher(revision);
		if (!m.matches()) {
			setErrorMessage(ExportMessages.Message_Examples_Error_InvalidRevision);
			setPageComplete(false);
			return false;
		}
		
		// Check if Provider is empty
		final String provider = getSetProvider();
		// The provider is only checked for being empty; it is not matched against the pattern, so
		// any characters are accepted.
		if (provider.length() == 0) {
			setMessage(ExportMessages.Message_Examples_Error_EmptyProvider);
			setPageComplete(false);
			return false;
		}
		// The inherited check runs only once all of the checks above have passed.
		return super.validateOptionsGroup();
	}

	@Override
	protected void createDestinationGroup(Composite parent) {
		Composite destinationSelectionGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Three columns hold, in order, the label, the destination combo and the browse button.
		layout.numColumns = 3;
		destinationSelectionGroup.setLayout(layout);
		destinationSelectionGroup.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

		Label destinationLabel = new Label(destinationSelectionGroup, SWT.NONE);
		destinationLabel.setText(ExportMessages.Message_Examples_Destination);

		// destination name entry field
		destinationNameField = new Combo(destinationSelectionGroup, SWT.SINGLE | SWT.BORDER);
		// Modify covers typing in the combo and Selection covers picking a history item; both
		// reach handleEvent.
		destinationNameField.addListener(SWT.Modify, this);
		destinationNameField.addListener(SWT.Selection, this);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 250;
		destinationNameField.setLayoutData(data);

		// destination browse button
		Button destinationBrowseButton = new Button(destinationSelectionGroup, SWT.PUSH);
		destinationBrowseButton.setText(CommonMessages.Message_Browse);
		destinationBrowseButton.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				DirectoryDialog dialog = new DirectoryDialog(getShell());
				dialog.setMessage(PrefMessages.Message_SelectMicroEJLocation);
				// The dialog opens at the closest file to the typed value; when none is found it
				// keeps its default start folder.
				File f = FileToolBox.getClosestFile(getDestinationValue());
				if (f != null) {
					dialog.setFilterPath(f.getAbsolutePath());
				}
				// open returns null when the dialog is cancelled, in which case the field is left
				// unchanged.
				String newPath = dialog.open();
				if (newPath != null) {
					// The chosen directory passes through VariablesSubstitution for workspace_loc;
					// setting the combo text then fires Modify, which revalidates the page.
					newPath = VariablesSubstitution.substituteWellKnownVariable(newPath, "workspace_loc");
					setDestinationValue(newPath);
				}
			}
		});
		setButtonLayoutData(destinationBrowseButton);

		// An empty label is added to the parent after the group, acting as a spacer in the
		// parent's layout.
		new Label(parent, SWT.NONE);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.dialogs.WizardDataTransferPage#createOptionsGroupButtons(org.eclipse.swt.widgets.Group)
	 *
	*/
	@Override
	protected void createOptionsGroupButtons(Group optionsGroup) {

		// The inherited option buttons are created first, so they appear above the platform and
		// text fields.
		super.createOptionsGroupButtons(optionsGroup);
		
		{
			Composite group = new Composite(optionsGroup, SWT.NONE);
			// Two columns pair each label with its field; the platform selector spans both
			// columns.
			group.setLayout(new GridLayout(2, false));
			group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
			// create a default platform selection dialog
			final DefaultPlatformSelectionDialog dialog = new DefaultPlatformSelectionDialog(group.getShell(), new NoFilter());
			// create a new platform selector
			platformSelector = new PlatformSelector(group, dialog, this);
			GridData platformSelectorGridData = new GridData(GridData.FILL_HORIZONTAL);
			platformSelectorGridData.horizontalSpan = 2;
			platformSelector.getControl().setLayoutData(platformSelectorGridData);
			
			// Second: create the name
			Label label = new Label(group, SWT.NONE);
			label.setText(ExportMessages.Message_Examples_Name + ":"); //$NON-NLS-1$
			label.setToolTipText(ExportMessages.Message_Examples_NameTooltip);

			textName = new Text(group, SWT.SINGLE | SWT.BORDER);
			textName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			textName.addListener(SWT.Modify, this);

			// Third: create the revision
			label = new Label(group, SWT.NONE);
			label.setText(ExportMessages.Message_Examples_Revision + ":"); //$NON-NLS-1$
			label.setToolTipText(ExportMessages.Message_Examples_RevisionTooltip);

			textRevision = new Text(group, SWT.SINGLE | SWT.BORDER);
			textRevision.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			textRevision.addListener(SWT.Modify, this);

			// Fourth: create the provider
			label = new Label(group, SWT.NONE);
			label.setText(ExportMessages.Message_Examples_Provider + ":"); //$NON-NLS-1$
			label.setToolTipText(ExportMessages.Message_Examples_ProviderTooltip);

			textProvider = new Text(group, SWT.SINGLE | SWT.BORDER);
			textProvider.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			textProvider.addListener(SWT.Modify, this);
			
			// Called last, after the text fields exist, since any selection it reports goes
			// through selectionChanged to validateOptionsGroup, which reads those fields.
			platformSelector.initialize();
		}

	}

	@Override
	protected boolean saveDirtyEditors() {
		// Returning false stops the export operation if an editor isn't saved.
		return super.saveDirtyEditors();
	}

	// ---
	// History management
	// ---

	@Override
	protected void saveWidgetValues() {
		// Finish the processing of the wizard and store the defaults values
		super.saveWidgetValues();

		// With no dialog settings available, nothing is saved.
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			String[] directories;

			// update directory names history for the current selection
			directories = settings.getArray(DESTINATION_DIRECTORIES);
			if (directories == null) {
				directories = new String[0];
			}
			// addToHistory merges the current destination into the stored array, which
			// restoreWidgetValues later reads back in order.
			directories = addToHistory(directories, getDestinationValue());
			settings.put(DESTINATION_DIRECTORIES, directories);

			// update platform selector
			platformSelector.saveSelectedPlatform();
			
			// update platform
			PlatformInfos platformInfos = platformSelector.getSelectedPlatform().getReleaseInfos();
			settings.put(PLATFORM_EDITION, platformInfos.getEdition());
			settings.put(PLATFORM_ARCHITECTURE, platformInfos.getArchitecture());
			settings.put(PLATFORM_HARWAREPARTNUMBER, platformInfos.getHardwarePartNumber());
			settings.put(PLATFORM_TOOLCHAIN, platformInfos.getToolchain());
			settings.put(PLATFORM_NAME, platformInfos.getName());
			settings.put(PLATFORM_PROVIDER, platformInfos.getProvider());
			settings.put(PLATFORM_VERSION, platformInfos.getVersion().toString());
			settings.put(PLATFORM_BASELINE, platformInfos.getBaseline());
			settings.put(PLATFORM_LICENSETAG, platformInfos.getLicenseTag());
			settings.put(PLATFORM_LEVEL, platformInfos.getLevel());

			// update names, revisions and providers history
			settings.put(SET_NAME, getSetName());
			settings.put(SET_REVISION, getSetRevision());
			settings.put(SET_PROVIDER, getSetProvider());
		}
	}

	@Override
	protected void restoreWidgetValues() {
		// The inherited values are restored first, then this page's own settings.
		super.restoreWidgetValues();
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			String[] directoryNames = settings.getArray(DESTINATION_DIRECTORIES);
			// Returning here also skips restoring the platform and the name, revision and
			// provider, so those come back only once a destination history has been saved.
			if (directoryNames == null || directoryNames.length == 0) {
				// No directory information that we can restore
				return;
			}

			// update destination name
			setDestinationValue(directoryNames[0]);

			// update directory names history for the current selection
			for (int i = 0; i < directoryNames.length; i++) {
				// Every entry, including the one just set as the text, becomes a combo item.
				addDestinationItem(directoryNames[i]);
			}
			
			// update platform
			final String edition = settings.get(PLATFORM_EDITION);
			// A saved edition is taken as the sign that platform values were stored; without it
			// the platform selection is not restored.
			if (edition != null) {
				final String architecture = settings.get(PLATFORM_ARCHITECTURE);
				final String hpn = settings.get(PLATFORM_HARWAREPARTNUMBER);
				final String toolchain = settings.get(PLATFORM_TOOLCHAIN);
				final String name = settings.get(PLATFORM_NAME);
				final String provider = settings.get(PLATFORM_PROVIDER);
				final String version = settings.get(PLATFORM_VERSION);
				final String baseline = settings.get(PLATFORM_BASELINE);
				final String licenseTag = settings.get(PLATFORM_LICENSETAG);
				final String level = settings.get(PLATFORM_LEVEL);
				try {
					// Rebuilds the release infos with the current tech version and null for values
					// that were never saved. Parsing the stored version can raise
					// InvalidVersionException. When getPlatform returns null, the selector keeps
					// its current choice.
					PlatformInfos platformInfos = new PlatformInfos(architecture, hpn, toolchain, name, provider, version, MicroEJArchitecture.CurrentTechVersionStr, baseline, licenseTag, level, null, edition, null, null, null);
					Platform platform = this.architecture.getPlatform(platformInfos);
					if (platform != null) {
						platformSelector.select(platform);
					}
				} catch (NullPointerException npe) {
					Activator.log(npe);
				} catch (InvalidVersionException e) {
					Activator.log(e);
				}
			}

			// update name, revision and provider
			final String name = settings.get(SET_NAME);
			// Each field is set only when a value was saved; setText fires Modify, which
			// revalidates the page.
			if (name != null) {
				setSetName(name);
			}
			final String revision = settings.get(SET_REVISION);
			if (revision != null) {
				setSetRevision(revision);
			}
			final String provider = settings.get(SET_PROVIDER);
			if (provider != null) {
				setSetProvider(provider);
			}

		}
	}

	// ---
	// Specific
	// ---

	/**
	 * Returns the release infos of the selected platform.
	 * @return the release infos of the selected platform
	 */
	public PlatformInfos getContainerInfos() {
		// Requires a selected platform, which validateOptionsGroup demands before the page can be
		// complete.
		final Platform selectedPlatform = platformSelector.getSelectedPlatform();
		return selectedPlatform.getReleaseInfos();
	}

	public String getSetName() {
		// Trimmed, so validation and saving see the same value the export uses.
		return this.textName.getText().trim();
	}

	public String getSetRevision() {
		return this.textRevision.getText().trim();
	}

	public String getSetProvider() {
		return this.textProvider.getText().trim();
	}
	
	/**
	 * These setters are private and are called only from restoreWidgetValues.
	 */
	private void setSetName(String name) {
		this.textName.setText(name);
	}
	
	private void setSetRevision(String revision) {
		this.textRevision.setText(revision);
	}
	
	private void setSetProvider(String provider) {
		this.textProvider.setText(provider);
	}

	/**
	 * Returns the distinct locations of the projects containing the selected
	 * resources.
	 * @return the list of selected project locations
	 */
	protected List<IPath> getSelectedProjects() {

		// Returns the project locations in the order they are first met, without duplicates.
		Iterator<?> xati = getSelectedResourcesIterator();
		List<IPath> projects = new ArrayList<IPath>();

		while (xati.hasNext()) {
			// Extract project from resources
			IPath projectLocation;

			// The cast assumes that every selected resource is a file.
			IFile resource = ((IFile) xati.next());
			IProject project = resource.getProject();
			projectLocation = project.getLocation();
			// The contains check drops repeats: three files spread over two projects give two
			// locations.
			if (projects.contains(projectLocation) == false) {
				projects.add(projectLocation);
			}
		}
		return projects;
	}

	/**
	 * Returns the locations of the resources that are to be exported.
	 * @return the list of selected resource locations
	 */
	protected List<IPath> getSelectedFiles() {
		Iterator<?> xati = getSelectedResourcesIterator();
		List<IPath> resourcesToExport = new ArrayList<IPath>();
		while (xati.hasNext()) {
			IResource resource = ((IResource) xati.next());
			// getLocation gives the file-system path; ExportExamples makes it relative to the
			// workspace root location to lay out the archive contents.
			resourcesToExport.add(resource.getLocation());
		}
		return resourcesToExport;
	}


	// ---
	// Combo box wrapper
	// ---

	/**
	 * Adds the destination item to the combo box.
	 * @param value
	 *            the value to add to the destination widget list
	 */
	private void addDestinationItem(String value) {
		// Appends to the end of the combo list without checking for duplicates.
		destinationNameField.add(value);
	}

	/**
	 * Sets the destination value to the passed value.
	 * @param value
	 *            the value to set the destination field to
	 */
	protected void setDestinationValue(String value) {
		// setText fires the combo's Modify listener, so the page is revalidated.
		destinationNameField.setText(value);
	}


	/**
	 * Returns the destination value.
	 * @return the destination value to allow for exporting
	 */
	protected String getDestinationValue() {
		// Trimmed, so surrounding spaces never reach validation or the export.
		return destinationNameField.getText().trim();
	}

}
