/*
 * Holds the localized display strings for the ESR configuration pages, grouped by feature: BON,
 * persistence, MicroUI, PAP logical units, ECOM communication and network, SNI natives, and touch
 * screen. The static initializer calls Eclipse NLS. NLS reads a properties bundle whose base name
 * is this class's fully qualified name and writes each key's text into the public static field of
 * the same name. When the bundle lacks a key, NLS leaves its missing-message placeholder in that
 * field. Pages such as MicroUIPage read these fields directly, so a field's name must match its
 * bundle key exactly.
 */
package com.fenreren.microej.workbench.ext.pages.lib;

import org.eclipse.osgi.util.NLS;

/**
 * ESR messages.
 * 
 */
public class ESRMessages {

	// Categories
	public static String CategoryBON;
	/**
	 * Each Category field names one ESR category page. MicroUIPage, for example, returns
	 * CategoryMicroUI as its page name.
	 */
	public static String CategoryMicroUI;
	public static String CategoryPAP;
	public static String CategoryECOM;
	public static String CategoryOSGIME;
	public static String CategorySNI;
	public static String CategoryPersistence;

	// BON Properties
	public static String LabelBonProperties;
	/**
	 * These BON labels, like every field here, are looked up by field name, so renaming a field
	 * changes the bundle key NLS searches for.
	 */
	public static String LabelPropEjBonImmortalAfterInit;
	public static String LabelPropEjBonVendorURL;
	public static String LabelPropEjBonVendor;
	public static String LabelPropEjBonVersion;

	// Persistence
	public static String GroupImmutableBlocks;
	/**
	 * Persistence strings: the immutable blocks group title, labels for the sector, number and
	 * memory figures, and the error text for that group.
	 */
	public static String LabelImmutableBlocksSectors;
	public static String LabelImmutableBlocksNumber;
	public static String LabelImmutableBlocksFreeMemory;
	public static String LabelImmutableBlocksMaxMemory;
	public static String ErrorImmutableBlocks;

	// MicroUI categories
	public static String CategoryImage;
	/**
	 * Sub-category names under MicroUI; they share the naming pattern of the top-level Category
	 * fields but sit one level down.
	 */
	public static String CategoryFont;
	public static String CategoryLEDs;
	public static String CategoryTouch;

	// MicroUI Properties
	public static String LabelMicroUIProperties;
	/**
	 * These fields cover image and font support: a check box, a file, a browse action, a convert
	 * action and an invalid-file error for each, plus the image decoder choices.
	 */
	public static String LabelMicroUISupportImage;
	public static String LabelMicroUISupportImageFile;
	public static String LabelMicroUISupportImageBrowse;
	public static String LabelMicroUISupportImageConvertImage;
	public static String ErrorMicroUISupportImageInvalidFile;
	public static String LabelMicroUISupportImageDecoderPNG;
	public static String LabelMicroUISupportImageDecoderBMPM;
	public static String LabelMicroUISupportImageDecoder;
	public static String LabelMicroUISupportFont;
	public static String LabelMicroUISupportFontFile;
	public static String LabelMicroUISupportFontBrowse;
	public static String LabelMicroUISupportFontConvertFont;
	public static String ErrorMicroUISupportFontInvalidFile;
	/**
	 * MicroUIPage binds this label to the ej.microui.autostart check box, which starts checked.
	 */
	public static String LabelPropEjMicroUIAutostart;
	/**
	 * MicroUIPage shows each of these three labels followed by its value in parentheses, for
	 * example the version label followed by " (2.0)" when the page was built with version "2.0".
	 */
	public static String LabelPropEjMicroUIVendorURL;
	public static String LabelPropEjMicroUIVendor;
	public static String LabelPropEjMicroUIVersion;

	/**
	 * Labels for the button event kinds. The period and no-event labels below refer to the repeat
	 * timing and to the option of sending nothing.
	 */
	public static String LabelButtonPress;
	public static String LabelButtonRelease;
	public static String LabelButtonRepeat;
	public static String LabelButtonLong;

	public static String LabelButtonPeriod;
	public static String LabelButtonNoEvent;

	public static String LabelButton;

	public static String LabelButtonGroup;

	public static String LabelButtonsGroup;

	/**
	 * Label and group title for the LED count setting.
	 */
	public static String LabelNumberOfLeds;

	public static String GroupLEDs;

	// Sensors
	public static String CategorySensors;

	// Logical Units
	public static String CategoryLUNS;

	// PAP Properties
	public static String LabelPapProperties;
	/**
	 * PAP property labels, parallel to the BON, MicroUI and ECOM vendor URL, vendor and version
	 * labels.
	 */
	public static String LabelPropEjPapVendorURL;
	public static String LabelPropEjPapVendor;
	public static String LabelPropEjPapVersion;

	/**
	 * Logical unit memory strings. A unit can map to either a file or a folder, and each has its
	 * own chooser label and validator message.
	 */
	public static String GroupLUNsMemoriesFiles;
	public static String LabelLUNsMemChooseFile;
	public static String LabelLUNsMemFileBrowse;
	public static String LabelLUNsMemFileValidator;
	public static String LabelLUNsMemChooseDir;
	public static String LabelLUNsMemFolderValidator;

	public static String GroupLUNsMemories;

	// UART Conf
	public static String CategoryUartConf;
	/**
	 * The group
	 */
	public static String GroupUartConf;

	// COMM Connection
	public static String LabelUseCommConnection;
	/**
	 * The name carries the DocumentDescriptionESRECOM prefix but sits among the COMM connection
	 * labels; NLS matches by name only, so where a field sits in the class does not affect its
	 * lookup.
	 */
	public static String DocumentDescriptionESRECOMUseCommConnection;
	public static String GroupCommUse;
	public static String LabelCommPort;

	// ECOM
	public static String CategoryNetworkConfiguration;

	// ECOM Configuration
	public static String LabelEcomProperties;
	/**
	 * ECOM property labels, using the same vendor URL, vendor and version triple as the other
	 * libraries.
	 */
	public static String LabelPropEjEcomVendorURL;
	public static String LabelPropEjEcomVendor;
	public static String LabelPropEjEcomVersion;

	// Network Configuration
	public static String LabelNetwork;
	/**
	 * Network labels for MAC identification, IP address, mask, DNS, gateway and the DHCP switch.
	 */
	public static String LabelNetworkMacId;
	public static String LabelNetworkMacAddress;
	public static String LabelNetworkIp;
	public static String LabelNetworkMask;
	public static String LabelNetworkDns;
	public static String LabelNetworkGateway;
	public static String LabelNetworkDHCP;

	// SNI
	public static String LabelUseSNINatives;
	/**
	 * SNI strings come in pairs: a label or browse-dialog message for each file, and a matching
	 * Description text for its help.
	 */
	public static String DescriptionSniUseNatives;
	public static String BrowseSNI;
	public static String LabelComboNativeFile;
	public static String LabelSNINativeFile;
	public static String LabelSNIScriptFile;
	public static String DescriptionSNIComboNativeFile;
	public static String BrowseSNINativeFileMessage;
	public static String DescriptionSNIBrowseNativeFile;
	public static String BrowseSNIScriptFileMessage;
	public static String LabelSNISourceScriptFile;
	public static String DescriptionSNIBrowseSourceScriptFile;
	public static String LabelSNIBackendScriptFile;
	public static String DescriptionSNIBrowseBackendScriptFile;
	public static String LabelSNIFinalNativeFile;
	public static String BrowseSNIFinalNativeFileMessage;
	public static String DescriptionSNIBrowseFinalNativeFile;
	public static String LabelSNIStackGroupFile;
	public static String BrowseSNIStackGroupFileMessage;
	public static String DescriptionSNIStackGroupFile;

	public static String LabelSNILinkFile;
	public static String LabelSNILinkFileBrowse;
	public static String DescriptionSNILinkFile;

	public static String GroupSni;

	// Local Native files
	public static String LabelAdditionalFiles;
	/**
	 * Labels and descriptions for the additional files and native files lists.
	 */
	public static String BroweAdditionalFile;
	public static String DescriptionAdditonalFiles;

	public static String LabelNativeFiles;
	public static String BroweNativeFile;
	public static String DescriptionNativeFiles;

	/**
	 * The DocumentDescription fields hold help text that pages wrap in XHTMLDescription, as
	 * MicroUIPage does with the four MicroUI property descriptions.
	 */
	public static String DocumentDescriptionESRBONPropertiesImmortals;
	public static String DocumentDescriptionESRBONPropertiesVendorURL;
	public static String DocumentDescriptionESRBONPropertiesVendor;
	public static String DocumentDescriptionESRBONPropertiesVersion;
	public static String DocumentDescriptionESRBONPersistenceGroupImmutablesBlocks;
	public static String DocumentDescriptionESRBONPersistenceBlocksSize;
	public static String DocumentDescriptionESRBONPersistenceBlocksNumber;

	public static String DocumentDescriptionESRMicroUIPropertiesAutoStart;
	public static String DocumentDescriptionESRMicroUIPropertiesVendorURL;
	public static String DocumentDescriptionESRMicroUIPropertiesVendor;
	public static String DocumentDescriptionESRMicroUIPropertiesVersion;

	/**
	 * Help texts for the button category, the button period group and the number of simple IO
	 * LEDs.
	 */
	public static String DocumentDescriptionESRMicroUICategoryButtons;
	public static String DocumentDescriptionESRMicroUIGroupButtonPeriod;
	public static String DocumentDescriptionESRMicroUISimpleIOLedsNumber;

	public static String DocumentDescriptionESRMicroUIGroupImage;
	public static String DocumentDescriptionESRMicroUIImageCheckbox;
	public static String DocumentDescriptionESRMicroUIImageListFile;
	public static String DocumentDescriptionESRMicroUIGroupFont;
	public static String DocumentDescriptionESRMicroUIFontCheckbox;
	public static String DocumentDescriptionESRMicroUIFontListFile;
	/**
	 * Help texts for the image decoder choices, paired with the decoder labels above.
	 */
	public static String DocumentDescriptionESRMicroUISupportImageDecoderPNG;
	public static String DocumentDescriptionESRMicroUISupportImageDecoderBMPM;
	public static String DocumentDescriptionESRMicroUISupportImageDecoder;

	public static String DocumentDescriptionESRPAPPropertiesVendorURL;
	public static String DocumentDescriptionESRPAPPropertiesVendor;
	public static String DocumentDescriptionESRPAPPropertiesVersion;
	/**
	 * Help texts for the logical unit memory group and for its file and folder mappings.
	 */
	public static String DocumentDescriptionESRPAPLUNsMemoryFileGroup;
	public static String DocumentDescriptionESRPAPLUNsMemoryFileLUN;
	public static String DocumentDescriptionESRPAPLUNsMemoryFolderLUN;

	public static String DocumentDescriptionESRECOMPropertiesVendorURL;
	public static String DocumentDescriptionESRECOMPropertiesVendor;
	public static String DocumentDescriptionESRECOMPropertiesVersion;

	public static String DocumentDescriptionESRECOMGroupUARTMapping;
	public static String DocumentDescriptionESRECOMUARTPort;

	/**
	 * Help texts for the COMM category and for the simulation type, mapping, input and output
	 * files, and socket port.
	 */
	public static String DocumentDescriptionESRECOMCategoryComm;
	public static String DocumentDescriptionESRECOMComSimulationType;
	public static String DocumentDescriptionESRECOMComSimulationMapping;
	public static String DocumentDescriptionESRECOMComSimulationFileIn;
	public static String DocumentDescriptionESRECOMComSimulationFileOut;
	public static String DocumentDescriptionESRECOMComSimulationSocketPort;

	/**
	 * Help texts for each network setting, in the same order as the network labels.
	 */
	public static String DocumentDescriptionESRECOMNetworkMacPortId;
	public static String DocumentDescriptionESRECOMNetworkMacAddress;
	public static String DocumentDescriptionESRECOMNetworkIpAddress;
	public static String DocumentDescriptionESRECOMNetworkNetmask;
	public static String DocumentDescriptionESRECOMNetworkGateway;
	public static String DocumentDescriptionESRECOMNetworkDns;
	public static String DocumentDescriptionESRECOMNetworkDhcp;

	// Touch screen
	/**
	 * The label of the group enabling the touch screen.
	 * 
	 */
	public static String GroupEnableTouchScreen;
	/**
	 * The label enabling the touch screen.
	 * 
	 */
	public static String LabelEmbedTouchScreen;
	/**
	 * The description of the label enabling the embed touch screen property.
	 * 
	 */
	public static String DescriptionTouchScreen;

	// Touch Calibration information
	/**
	 * The label of the group about touch calibration information.
	 * 
	 */
	public static String GroupAutomaticTouchCalibration;
	/**
	 * The label enabling the automatic touch calibration data.
	 * 
	 */
	public static String LabelAutomaticTouchCalibration;
	/**
	 * The label enabling entering the automatic touch calibration data.
	 * 
	 */
	public static String LabelAutomaticTouchCalibrationData;
	/**
	 * The description for automatic or manual calibration.
	 * 
	 */
	public static String DescriptionAutomaticManualTouchCalibration;
	/**
	 * The description of the label enabling the Touch calibration information (automatic mode).
	 * 
	 */
	public static String DescriptionAutomaticTouchCalibration;

	static {
		// initialize resource bundle
		NLS.initializeMessages(ESRMessages.class.getName(), ESRMessages.class);
	}

}
