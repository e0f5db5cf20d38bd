package com.fenreren.microej.workbench.ext.pages.sim;

import org.eclipse.osgi.util.NLS;

/**
 * Localized strings for the simulator pages. Every public static String field is filled by NLS
 * from the bundle named after this class, so field names must match bundle keys, and the fields
 * must stay non-final.
 */
public class SimMessages {

	// S3 CATEGORY

	/**
	 * Simulator category
	 */
	public static String CategoryS3;

	/**
	 * Front panel category
	 */
	public static String CategoryFrontPanel;

	/**
	 * Sensors category
	 */
	public static String CategoryS3Sensors;

	/**
	 * group label for S3 options
	 */
	public static String GroupS3Options;

	/**
	 * group label for S3 HIL Connection
	 */
	public static String GroupS3HILConnection;

	/**
	 * group label for S3 Localhost connection
	 */
	public static String GroupS3Localhost;

	/**
	 * checkbox label for S3 Board Compliant property
	 */
	public static String LabelS3BoardCompliant;

	/**
	 * checkbox label for S3 Slow settings
	 */
	public static String LabelS3Slow;

	/**
	 * Error Message
	 */
	public static String ErrorInvalidHILPort;
	
	/**
	 * label for the S3 HIL connection port
	 */
	public static String LabelS3HilConnectionPort;

	/**
	 * label for the S3 HIL connection timeout
	 */
	public static String LabelS3HilConnectionTimeout;

	/**
	 * label for the S3 Localhost IP
	 */
	public static String LabelS3LocalhostIP;

	/**
	 * Text label for s3 run use HIL port property
	 */
	public static String LabelS3UseHILPort;

	/**
	 * Text description for s3 run use HIL port property
	 */
	public static String DocumentDescriptionS3UseHILPort;

	/**
	 * group label for S3 Memory settings
	 */
	public static String LabelS3JavaMemorySizes;

	/**
	 * label of the get applications char size
	 */
	public static String LabelS3ApplicationCharsSize;

	/**
	 * label for the Java methods size
	 */
	public static String LabelS3MethodsSize;

	/**
	 * Description for the Application Chars Size property
	 */
	public static String DocumentDescriptionS3PropertyApplicationCharsSize;

	/**
	 * Description for the Java Methods Size property
	 */
	public static String DocumentDescriptionS3PropertyMethodsSize;

	/**
	 * description of the group used to specify if the user wants to specify the S3 board compliant features and settings or not
	 */
	public static String DocumentDescriptionS3Group;

	/**
	 * Description for the S3 Checkbox that specifies if the user wants to specify the S3 board properties
	 */
	public static String DocumentDescriptionS3BoardCompliant;

	/**
	 * Document description for S3 Slow Settings
	 */
	public static String DocumentDescriptionS3SlowingFactor;

	/**
	 * Document description for S3 HIL connection settings
	 */
	public static String DocumentDescriptionS3HILGroup;

	/**
	 * Document description for S3 HIL connection port value
	 */
	public static String DocumentDescriptionS3HILPort;

	/**
	 * Document description for the S3 HIL timeout value for default connections
	 */
	public static String DocumentDescriptionS3HILTimeout;

	/**
	 * Document description for the S3 Localhost connection settings
	 */
	public static String DocumentDescriptionS3GroupLocalhost;

	/**
	 * Document description for the S3 Localhost IP settings
	 */
	public static String DocumentDescriptionS3LocalhostIP;

	/**
	 * group label for the S3 UARTs configurations
	 */
	public static String GroupS3UartsConfs;

	/**
	 * group label for the S3 UART simulation type
	 */
	public static String GroupS3UartSimType;

	/**
	 * label for the S3 UART simulation type
	 */
	public static String LabelS3UartSimType;

	/**
	 * label for the S3 UART simulation mapping
	 */
	public static String LabelS3UartSimMapping;

	/**
	 * label for the S3 UART simulation input file
	 */
	public static String LabelS3UartSimFileInput;

	/**
	 * label for the S3 UART simulation output file
	 */
	public static String LabelS3UartSimFileOutput;

	/**
	 * label for the S3 UART simulation socket port
	 */
	public static String LabelS3UartSimSocketPort;

	/**
	 * label for choosing the UART input file
	 */
	public static String LabelS3UartChooseUartInputFile;

	/**
	 * label for choosing the UART output file
	 */
	public static String LabelS3UartChooseUartOutputFile;

	/**
	 * group label for the simulation type
	 */
	public static String GroupSimulationType;


	/**
	 * These fields have no doc comment but are loaded from the bundle by key in the same way.
	 */
	public static String LabelSensorsSimulation;

	public static String LabelSensorsGraphicalSimulation;

	public static String LabelSensorsPapMockSimulation;

	public static String DocumentDescriptionESRPAPSensorsSimulation;

	static {
		// Runs on first use of the class, so all fields are set before any page reads them. A key
		// missing from the bundle leaves its field holding an NLS placeholder message.
		NLS.initializeMessages(SimMessages.class.getName(),
				SimMessages.class);
	}

}
