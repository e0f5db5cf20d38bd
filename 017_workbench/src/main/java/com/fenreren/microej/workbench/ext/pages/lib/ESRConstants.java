/*
 * Holds the shared property keys, default values, file filters and key templates that the launch
 * pages use, grouped by library area: BON, MicroUI, PAP, ECOM, network and SNI. As interface
 * fields, they are all implicitly public, static and final. The six MessageFormat fields are
 * compiled once, when the interface is initialized, from the simulated UART key templates.
 */
package com.fenreren.microej.workbench.ext.pages.lib;

import java.text.MessageFormat;

/**
 * Defines global constants.
 */
public interface ESRConstants {
	
	//**************************************************
	//
	//                    Constants BON
	//
	//**************************************************
	public static final String PROPERTY_BON_EJBONIMMORTALAFTERINIT = "ej.bon.immortalAfterInit";
	/**
	 * BON vendor URL key; like the other vendor and version keys, it follows the pattern library
	 * prefix plus ".vendor.url", ".vendor" or ".version".
	 */
	public static final String PROPERTY_BON_EJBONVENDORURL = "ej.bon.vendor.url";
	public static final String PROPERTY_BON_EJBONVENDOR = "ej.bon.vendor";
	public static final String PROPERTY_BON_EJBONVERSION = "ej.bon.version";
	public static final String PROPERTY_IMMUTABLE_BLOCKS_SECTORS = "ej.bon.immutable.sectors";
	public static final String PROPERTY_IMMUTABLE_BLOCK_BLOCKS = "ej.bon.immutable.blocks";
	public static final String PROPERTY_IMMUTABLE_BLOCK_SECTOR_SIZE = "ej.bon.immutable.sector.size";
	
	/**
	 * Default for the immortal-after-init key declared just above.
	 */
	public static final boolean VALUE_BON_EJBONIMMORTALAFTERINIT = false;
	/**
	 * The same vendor URL and vendor defaults are repeated for BON, MicroUI, PAP and ECOM.
	 */
	public static final String VALUE_BON_EJBONVENDORURL = "www.vendor.example";
	public static final String VALUE_BON_EJBONVENDOR = "ExampleVendor";
	
	//**************************************************
	//
	//                    Constants MicroUI
	//
	//**************************************************
    public static final String PROPERTY_MUI_EJMUIAUTOSTART = "ej.microui.autostart";
	public static final String PROPERTY_MUI_EJMUIVENDORURL = "ej.microui.vendor.url";
	public static final String PROPERTY_MUI_EJMUIVENDOR = "ej.microui.vendor";
	public static final String PROPERTY_MUI_EJMUIVERSION = "ej.microui.version";
	/**
	 * MicroUI starts automatically by default.
	 */
	public static final boolean VALUE_MUI_EJMUIAUTOSTART = true;
	public static final String VALUE_MUI_EJMUIVENDORURL = "www.vendor.example";
	public static final String VALUE_MUI_EJMUIVENDOR = "ExampleVendor";
	
    public static final String PROPERTY_MicroUISupportImagesFile 		= "ej.microui.imageConverter.file";
    public static final String PROPERTY_MicroUISupportImagesScreen 		= "ej.microui.imageConverter.screen";
    public static final String PROPERTY_MicroUISupportImageConvertImage = "ej.microui.imageConverter.useIt";
    /**
     * Ends with a dot, so appending PROPERTY_MicroUISupportImageDecoderPNG gives
     * "ej.microui.imageDecoder.png", and appending the BMPM suffix gives
     * "ej.microui.imageDecoder.bmpm".
     */
    public static final String PROPERTY_MicroUISupportImageDecoderHeader= "ej.microui.imageDecoder.";
    public static final String PROPERTY_MicroUISupportImageDecoderPNG   = "png";
    public static final String PROPERTY_MicroUISupportImageDecoderBMPM  = "bmpm";
    public static final String PROPERTY_MicroUISupportFontsFile 		= "ej.microui.fontConverter.file";
    public static final String PROPERTY_MicroUISupportFontsPlatform 	= "ej.microui.fontConverter.platform";
    public static final String PROPERTY_MicroUISupportFontConvertFont 	= "ej.microui.fontConverter.useIt";
    
    /**
     * Key for the number of LEDs.
     */
    public static final String PROPERTY_MicroUISupportNbLeds = "ej.microui.leds";
    
    /**
     * Touchscreen enable key; unlike most keys here, it is not under the "ej." prefix.
     */
    public static final String PROP_EMBEDTOCUHSCREEN = "com.fenreren.microui.touchscreen.enabled";
    /**
     * Key of the automatic calibration checkbox built by the touch page.
     */
    public static final String PROP_AUTOMATICTOUCHCALIBRATION = "com.fenreren.microui.touchscreen.automatic.calibration";
    /**
     * Prefix ending in a dot; the touch page prepends the main page header and appends the
     * calibration index, a dot and the field index.
     */
    public static final String PROP_AUTOMATICTOUCHCALIBRATIONDATA = "com.fenreren.microui.touchscreen.calibration.data.";
	
	//**************************************************
	//
	//                    Constants PAP
	//
	//**************************************************
	public static final String PROPERTY_PAP_EJPAPVENDORURL = "ej.pap.vendor.url";
	public static final String PROPERTY_PAP_EJPAPVENDOR = "ej.pap.vendor";
	public static final String PROPERTY_PAP_EJPAPVERSION = "ej.pap.version";
	public static final String VALUE_PAP_EJPAPVENDORURL = "www.vendor.example";
	public static final String VALUE_PAP_EJPAPVENDOR = "ExampleVendor";
	
	public static final String PROPERTY_PAP_SIMULATION_TYPE = "ej.pap.simulation.type";
    /**
     * Ends with a dot so that a suffix can be appended; the file path key below uses the same
     * shape.
     */
    public static final String PROPERTY_PAP_LUN_FILE_USE = "ej.pap.lun.file.use.";
    public static final String PROPERTY_PAP_LUN_FILE_PATH = "ej.pap.lun.file.path.";
    /**
     * Unlike the two keys above, this one has no trailing dot.
     */
    public static final String PROPERTY_PAP_LUN_SIZES = "ej.pap.lun.size";
    
    
	//**************************************************
	//
	//                    Constants ECOM
	//
	//**************************************************
	public static final String PROPERTY_ECOM_EJECOMVENDORURL = "ej.ecom.vendor.url";
	public static final String PROPERTY_ECOM_EJECOMVENDOR = "ej.ecom.vendor";
	public static final String PROPERTY_ECOM_EJECOMVERSION = "ej.ecom.version";
	public static final String VALUE_ECOM_EJECOMVENDORURL = "www.vendor.example";
	public static final String VALUE_ECOM_EJECOMVENDOR = "ExampleVendor";
	
    /**
     * Identifier used for COM ports.
     */
    public static final String COM_PORT_IDENTIFIER = "com";
    /**
     * Header ending in a dot, for COM port keys built by appending to it.
     */
    public static final String PROPERTY_COM_PORT_HEADER = "ej.ecom.com.";
    public static final String PROPERTY_COMM_USE = "use.comm.connection";
    
    // Simulated UART properties, {0} is the COM port number
    public static final String S3_UART_SIM_ENABLED = 	"s3.mock.uart.com{0}.enabled";
    public static final String S3_UART_SIM_TYPE = 		"s3.mock.uart.com{0}.mode";
    public static final String S3_UART_SIM_MAPPING = 	"s3.mock.uart.com{0}.mapping";
    public static final String S3_UART_SIM_FILE_INPUT = "s3.mock.uart.com{0}.file.input";
    public static final String S3_UART_SIM_FILE_OUTPUT= "s3.mock.uart.com{0}.file.output";
    public static final String S3_UART_SIM_SOCKET_PORT= "s3.mock.uart.com{0}.socket.port";
    
    /**
     * Formatting with argument 1 gives "s3.mock.uart.com1.enabled". An Integer argument goes
     * through the default locale's number format, so in an English locale 1000 would become
     * "com1,000". MessageFormat is not synchronized, so callers on several threads that share
     * these instances must coordinate their calls.
     */
    public static final MessageFormat S3_UART_SIM_ENABLED_FORMAT = 	new MessageFormat(S3_UART_SIM_ENABLED);
    public static final MessageFormat S3_UART_SIM_TYPE_FORMAT = 	new MessageFormat(S3_UART_SIM_TYPE);
    public static final MessageFormat S3_UART_SIM_MAPPING_FORMAT = 	new MessageFormat(S3_UART_SIM_MAPPING);
    public static final MessageFormat S3_UART_SIM_FILE_INPUT_FORMAT = new MessageFormat(S3_UART_SIM_FILE_INPUT);
    public static final MessageFormat S3_UART_SIM_FILE_OUTPUT_FORMAT = 	new MessageFormat(S3_UART_SIM_FILE_OUTPUT);
    /**
     * Same template pattern as the other five, for the socket port of a simulated COM port.
     */
    public static final MessageFormat S3_UART_SIM_SOCKET_PORT_FORMAT = 	new MessageFormat(S3_UART_SIM_SOCKET_PORT);
    
	//**************************************************
	//
	//                    Constants XNET
	//
	//**************************************************
    public static final String PROPERTY_NETWORK_MAC_ID 			= "ej.ecom.network.mac.id";
    public static final String PROPERTY_NETWORK_MAC_ADDR 		= "ej.ecom.network.mac.addr";
    public static final String PROPERTY_NETWORK_IP 				= "ej.ecom.network.ip";
    public static final String PROPERTY_NETWORK_MASK 			= "ej.ecom.network.mask";
    public static final String PROPERTY_NETWORK_GATEWAY 		= "ej.ecom.network.gateway";
    public static final String PROPERTY_NETWORK_DNS 			= "ej.ecom.network.dns";
    /**
     * Key for the DHCP setting.
     */
    public static final String PROPERTY_NETWORK_DHCP 			= "ej.ecom.network.dhcp";
    
    
	//**************************************************
	//
	//                  Constants SNI
	//
	//**************************************************
    public static final String SNI_WORKSPACE_PROPERTY = 				"ej.sni.workspace";
    public static final String SNI_ACTIVATION_PROPERTY = 				"ej.sni.force";
    public static final String SNI_USE_NATIVES_PROPERTY = 				"ej.sni.use.natives";
    public static final String SNI_NATIVE_TYPE_PROPERTY = 				"ej.sni.native.type";
    public static final String SNI_NATIVE_FILE_PROPERTY = 				"ej.sni.native.file";
    public static final String SNI_SOURCE_FILE_PROPERTY = 				"ej.sni.source.file";
    public static final String SNI_BACKEND_FILE_PROPERTY = 				"ej.sni.backend.file";
    public static final String SNI_FINAL_FILE_PROPERTY = 				"ej.sni.final.file";
    
    /**
     * File dialog filters for native files; the final "*" entry matches any file.
     */
    public static final String[] SNI_NATIVE_FILE_EXTENSIONS = { "*.a", "*.o", "*" };
    /**
     * Script filter for XML files, also followed by a match-all entry.
     */
    public static final String[] SNI_SCRIPT_FILE_EXTENSIONS = { "*.xml", "*" };
    
    public static final String SNI_STACKGROUP_FILE_PROPERTY = 			"ej.sni.stackgroup.file";
    /**
     * Stack group files use the fni extension, again followed by a match-all entry.
     */
    public static final String[] SNI_STACKGROUP_FILE_EXTENSIONS = { "*.fni", "*" };
    
    public static final String SNI_LINK_FILE_PROPERTY = 			"ej.sni.link.file";
    /**
     * Link files use the lscf extension, with the same match-all fallback.
     */
    public static final String[] SNI_LINK_FILE_EXTENSIONS = { "*.lscf", "*" };
    
    /**
     * Key for additional SNI files; no filter is declared for it.
     */
    public static final String SNI_ADDITIONAL_FILES_PROPERTY = 			"ej.sni.additional.files";
}
