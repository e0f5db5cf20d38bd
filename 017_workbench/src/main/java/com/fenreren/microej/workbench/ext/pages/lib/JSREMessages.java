/*
 * Holds the localized strings for the JSRE pages: CLDC encodings, output stream, RMS folder,
 * topology, file system and USB communication. The static block asks Eclipse NLS to fill each
 * public static field from the bundle named after this class, matching bundle keys to field names.
 */
package com.fenreren.microej.workbench.ext.pages.lib;

import org.eclipse.osgi.util.NLS;

/**
 * JSRE messages.
 * 
 */

public class JSREMessages {
	
	//CLDC
	public static String CategoryCLDC;
	public static String CategoryMIDP;
	public static String CategoryIMP;
	public static String CategoryJavaxUsb;
	public static String CategoryRMS;
	public static String LabelS3RMSFolder;
	public static String LabelS3RMSBrowse;
	
	/**
	 * The encoding label and the UTF-8 label each have a DocumentDescription partner that holds
	 * their help text.
	 */
	public static String LabelCLDCEncodings;
	public static String DocumentDescriptionCLDC_Encodings;
	public static String LabelEncodingUTF8;
	public static String DocumentDescriptionCLDC_EncodingUFT8;
	
	public static String GroupOutputStream;
	public static String LabelOutputStreamDisableUart;
	public static String LabelOutputStreamClass;
	public static String DocumentDescriptionOutputStreamDisableUart;
	public static String DocumentDescriptionOutputStreamClass;

	/**
	 * Topology and file system strings; the Description fields below hold the help text for the
	 * topology group, its activation and its period.
	 */
	public static String LabelTopology;
	public static String LabelFileSystem;
	public static String ActivateTopology;
	public static String UsbFSRoot;
	public static String UsbSerialFile;
	public static String UsbSerialTTY;
	public static String Embedded;
	public static String Simulator;
	public static String TopologyPeriod;

	public static String TopologyGroupDescription;
	public static String ActivateTopologyDescription;
	public static String TopologyPeriodDescription;
	
	public static String FileSystemGroupDescription;

	public static String UsbCommunicationGroup;
	/**
	 * This field name is lowercase, so its bundle key must also start in lowercase, because NLS
	 * matches names exactly.
	 */
	public static String maxPendingRequest;
	public static String UsbCommunicationDescription;
	public static String maxPendingRequestDescription;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(JSREMessages.class.getName(), JSREMessages.class);
	}

}
