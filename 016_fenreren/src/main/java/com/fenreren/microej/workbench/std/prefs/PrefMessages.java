package com.fenreren.microej.workbench.std.prefs;

import org.eclipse.osgi.util.NLS;

/**
 * Utility class for resources elements.
 */
public class PrefMessages {

	/**
	 * The bundle name.
	 */
	public static final String BUNDLE_NAME = PrefMessages.class.getName();

	/**
	 * The page description.
	 */
	public static String Message_MicroEJPageDescription;

	/**
	 * The page description.
	 */
	public static String Message_JPFPageDescription;

	/**
	 * Message error "MicroEJ Repository".
	 */
	public static String Message_MicroEJRepository;
	
	/**
	 * Message error "Solid Repository".
	 */
	public static String Message_SolidRepository;
	
	/**
	 * Message "Specify an Solid Repository".
	 */
	public static String Message_SelectSolidRepository;

	/**
	 * Message error "Invalid Solid Repository".
	 */
	public static String Message_InvalidSolidRepository;

	/**
	 * Message "Specify an MicroEJ location".
	 */
	public static String Message_SelectMicroEJLocation;

	/**
	 * Message error "Invalid MicroEJ location".
	 */
	public static String Message_InvalidMicroEJLocation;

	/**
	 * Message error "No MicroEJ location".
	 */
	public static String Message_NoMicroEJLocation;

	/**
	 * Message error "MicroEJ License".
	 */
	public static String Message_MicroEJLicenseGroup;

	/**
	 * Label "Add" license dialog.
	 */
	public static String Message_AddLicenseTextDialogMessage;

	/**
	 * Message "Add license" archive dialog.
	 */
	public static String Message_AddLicenseArchiveDialogMessage;

	/**
	 * Title "Add license" dialog.
	 */
	public static String Message_AddLicenseDialogTitle;

	/**
	 * Title "Browse a license archive" dialog.
	 */
	public static String Message_AddLicenseBrowseArchiveTitle;

	/**
	 * Label "Could not read archive" error.
	 */
	public static String Message_AddLicenseCouldNotReadArchive;

	/**
	 * Label "Corrupted archive" error.
	 */
	public static String Message_AddLicenseCorruptedArchive;

	/**
	 * Label "&Add license..." button.
	 */
	public static String Message_ButtonAddLicense;

	/**
	 * Label "&Remove license..." button.
	 */
	public static String Message_ButtonRemoveLicense;

	/**
	 * Label "No default license available" information with licenses.
	 */
	public static String Message_DefaultLicenseDescriptionWithLicenses;

	/**
	 * Label "No default license available" information without licenses.
	 */
	public static String Message_DefaultLicenseDescriptionWithoutLicenses;

	/**
	 * Label "Invalid license key" error.
	 */
	public static String Message_InvalidLicenseKey;

	/**
	 * Message "MicroEJ location not specified" checking location.
	 */
	public static String Message_EmptyMicroEJLocation;

	/**
	 * Message "License management not allowed for the current MicroEJ location
	 * (write access denied)" checking location.
	 */
	public static String Message_ReadOnlyMicroEJLocation;

	/**
	 * Like every public static String here, this field is filled by NLS.initializeMessages from
	 * the bundle named after this class; the field name is the key, so renaming one needs the same
	 * rename in the bundle.
	 */
	public static String Message_ReadOnlyAndEmptyMicroEJLocation;

	/**
	 * Label of the checkbox on SettingsPreferencePage.
	 */
	public static String Message_ResolveFoundationLibraryInWorkspace;

	/**
	 * String "Remove..." button.
	 */
	public static String Message_ButtonRemove;

	/**
	 * String "Import..." button.
	 */
	public static String Message_ButtonImport;

	/**
	 * Message: "Remove parts aspects for the selected platform(s)?"
	 */
	public static String Message_QuestionRemove;

	/**
	 * Message title: "Remove parts aspects"
	 */
	public static String Message_QuestionRemoveTitle;

	/**
	 * Message title: "Remove parts aspects error"
	 */
	public static String Message_ErrorRemoveTitle;

	/**
	 * Message "An error occurred while removing parts aspects for the selected
	 * platform(s)."
	 */
	public static String Message_ErrorRemove;

	/**
	 * Message title: "Cannot remove"
	 */
	public static String Message_CannotRemoveTitle;

	/**
	 * Message: "One of the selected platform(s) hosts the MicroEJ workbench
	 * (internal platform) therefore it cannot be dropped."
	 */
	public static String Message_CannotRemove;

	/**
	 * Message: "<date>"<br>
	 * <br>
	 * " Granted to: <id>"
	 */
	public static String Message_GrantedTo;

	/**
	 * A key missing from the bundle leaves a placeholder text in its field rather than null.
	 */
	public static String Message_InvalidLicenseKeyErrorDescription;

	public static String Message_ButtonRefresh;

	/**
	 * Label shared by both update buttons of UpdatesPreferencePage.
	 */
	public static String Message_ButtonUpdate;
	
	/**
	 * Label and tooltip of the third extra button of the platforms viewer on VDPreferencePage.
	 */
	public static String Message_ButtonGenerateUID;
	
	public static String Message_ButtonGenerateUIDTooltip;

	/**
	 * Title and text of the error dialog shown when the selected platform returns a null UID.
	 */
	public static String Message_CouldNotGenerateUID;

	public static String Message_CouldNotGenerateUIDDescription;

	public static String Message_CouldNotGenerateGlobalUIDDescription;

	/**
	 * Title, text and display formats for a generated UID.
	 */
	public static String Message_GeneratedUID;

	public static String Message_GeneratedUIDDescription;

	public static String Message_GeneratedUIDDisplay;

	public static String Message_FillUIDonMembersSite;

	/**
	 * Title and text shown when the returned UID is blank or whitespace only.
	 */
	public static String Message_NotRequiredGeneratedUID;

	public static String Message_NotRequiredGeneratedUIDDescription;

	public static String Message_JPFHistoryTitle;

	public static String Message_JPFHistoryBuildLabel;

	public static String Message_JPFHistoryProvider;

	public static String Message_NoSelection;

	public static String Message_RefreshLicenses;

	/**
	 * Column headers of the license table.
	 */
	public static String Message_ColumnLabelLicenseId;

	public static String Message_ColumnLabelDateStop;

	public static String Message_ColumnLabelEdition;

	public static String Message_ColumnLabelLicenseTags;

	public static String Message_ColumnLabelPacks;

	/**
	 * Title of the group on SettingsPreferencePage.
	 */
	public static String Message_WorkspaceSettingsGroup;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, PrefMessages.class);
	}

}
