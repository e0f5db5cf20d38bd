/*
 * Translated strings of the embedded pages: the static block has NLS fill each public static
 * String field from the resource bundle named after this class, matching keys to field names.
 */
package com.fenreren.microej.workbench.ext.pages.emb;

import org.eclipse.osgi.util.NLS;

/**
 * Embedded pages messages.
 */
public class EmbMessages {

	// Board
	public static String CategoryBoard;
	public static String LabelBoard;
	/**
	 * Label of the UART choice on the board page.
	 */
	public static String LabelBoardUART;

	// Peripherals
	public static String CategoryPeripherals;
	public static String LabelPeripherals;

	// Memory
	public static String CategoryMemory;
	public static String GroupRuntimeMemories;
	public static String GroupSectionChunks;
	public static String LabelInternalRAM;

	// Validators
	public static String ErrorIPV4OptionValidator;
	public static String ErrorMacAddressValidator;

	static {
		// initialize resource bundle
		NLS.initializeMessages(EmbMessages.class.getName(), EmbMessages.class);
	}

}
