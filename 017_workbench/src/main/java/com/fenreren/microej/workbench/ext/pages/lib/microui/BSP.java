/*
 * Packs driver event words for buttons and commands, and lists the command strings and combo-box
 * indices used for system button choices. An event is a 32-bit int with an 8-bit type in the top
 * byte and 24 bits of data below it. buildSystemButtonEvent nests an action byte and a button byte
 * inside that data and hands the result to buildEvent. The command *_ITEM and *_VALUE strings come
 * in label/value pairs, and the *_INDEX constants give each pair's place in the combo list that
 * ButtonsPage builds.
 */
package com.fenreren.microej.workbench.ext.pages.lib.microui;

/**
 * System Button constants.
 *
 */
public class BSP
{

    /**
     * The type lives in bits 24-31. The mask keeps only its low 8 bits before the shift, so a type
     * of 0x1FF is stored as 0xFF. A type at or above 0x80 sets the sign bit, so DRIVER_INVALID
     * builds a negative int.
     */
    public static final int DRIVER_EVENT_TYPE_MASK  = 0xFF;
    public static final int DRIVER_EVENT_TYPE_SHIFT = 24;

    /**
     * Data fills bits 0-23 and the shift of 0 leaves it in place. Bits above 23 are dropped by the
     * mask rather than spilling into the type byte.
     */
    public static final int DRIVER_EVENT_DATA_MASK  = 0xFFFFFF;
    public static final int DRIVER_EVENT_DATA_SHIFT = 0;

	/**
	 * Event types
	 */
	public static final int DRIVER_COMMAND   = 0x00;
	public static final int DRIVER_BUTTON    = 0x01;
	public static final int DRIVER_INVALID   = 0xFF;
	/**
	 * This is the option value stored for the no-event choice; unlike the hex command values, it
	 * is a plain decimal string.
	 */
	public static final String DRIVER_NO_EVENT_VALUE = "-1"; //$NON-NLS-1$
	
	/**
	 * Inside button event data, the action sits in bits 16-23 and the button id in bits 0-7, which
	 * leaves bits 8-15 zero.
	 */
	public static final int DRIVER_BUTTON_ACTION_MASK  = 0xFF0000;
	public static final int DRIVER_BUTTON_ACTION_SHIFT = 16;
	
	public static final int DRIVER_BUTTON_BUTTON_MASK  = 0xFF;
	public static final int DRIVER_BUTTON_BUTTON_SHIFT = 0;
	
	/**
	 * Different type of events
	 */
	public static final int DRIVER_BUTTON_PRESS   = 0x00;
	/**
	 * These action codes go into the action byte through buildSystemButtonEvent. ButtonsPage uses
	 * press and release, plus repeat for type 1 and long for type 2.
	 */
	public static final int DRIVER_BUTTON_RELEASE = 0x01;
	public static final int DRIVER_BUTTON_LONG    = 0x02;
	public static final int DRIVER_BUTTON_REPEAT  = 0x03;
	
	/**
	 * Some Command
	 */
	public static final String DRIVER_CMD_ESC_ITEM = "[ESC]"; //$NON-NLS-1$
	/**
	 * Each value is the command number in hex with a zero top byte, which is the same int that
	 * buildEvent(DRIVER_COMMAND, n) returns. ESC is 0, BACK is 1, and so on up to NEXT at 0x15.
	 */
	public static final String DRIVER_CMD_ESC_VALUE = "0x00000000"; //$NON-NLS-1$
	public static final String DRIVER_CMD_BACK_ITEM = "[BACK]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_BACK_VALUE = "0x00000001"; //$NON-NLS-1$
	public static final String DRIVER_CMD_UP_ITEM = "[UP]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_UP_VALUE = "0x00000002"; //$NON-NLS-1$
	public static final String DRIVER_CMD_DOWN_ITEM = "[DOWN]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_DOWN_VALUE = "0x00000003"; //$NON-NLS-1$
	public static final String DRIVER_CMD_LEFT_ITEM = "[LEFT]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_LEFT_VALUE = "0x00000004"; //$NON-NLS-1$
	public static final String DRIVER_CMD_RIGHT_ITEM = "[RIGHT]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_RIGHT_VALUE = "0x00000005"; //$NON-NLS-1$
	public static final String DRIVER_CMD_SELECT_ITEM = "[SELECT]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_SELECT_VALUE = "0x00000006"; //$NON-NLS-1$
	public static final String DRIVER_CMD_CANCEL_ITEM = "[CANCEL]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_CANCEL_VALUE = "0x00000007"; //$NON-NLS-1$
	public static final String DRIVER_CMD_HELP_ITEM = "[HELP]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_HELP_VALUE = "0x00000008"; //$NON-NLS-1$
	public static final String DRIVER_CMD_MENU_ITEM = "[MENU]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_MENU_VALUE = "0x00000009"; //$NON-NLS-1$
	public static final String DRIVER_CMD_EXIT_ITEM = "[EXIT]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_EXIT_VALUE = "0x0000000a"; //$NON-NLS-1$
	public static final String DRIVER_CMD_START_ITEM = "[START]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_START_VALUE = "0x0000000b"; //$NON-NLS-1$
	public static final String DRIVER_CMD_STOP_ITEM = "[STOP]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_STOP_VALUE = "0x0000000c"; //$NON-NLS-1$
	public static final String DRIVER_CMD_PAUSE_ITEM = "[PAUSE]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_PAUSE_VALUE = "0x0000000d"; //$NON-NLS-1$
	public static final String DRIVER_CMD_RESUME_ITEM = "[RESUME]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_RESUME_VALUE = "0x0000000e"; //$NON-NLS-1$
	public static final String DRIVER_CMD_COPY_ITEM = "[COPY]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_COPY_VALUE = "0x0000000f"; //$NON-NLS-1$
	public static final String DRIVER_CMD_CUT_ITEM = "[CUT]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_CUT_VALUE = "0x00000010"; //$NON-NLS-1$
	public static final String DRIVER_CMD_PASTE_ITEM = "[PASTE]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_PASTE_VALUE = "0x00000011"; //$NON-NLS-1$
	public static final String DRIVER_CMD_CLOCKWISE_ITEM = "[CLOCKWISE]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_CLOCKWISE_VALUE = "0x00000012"; //$NON-NLS-1$
	public static final String DRIVER_CMD_ANTICLOCKWISE_ITEM = "[ANTICLOCKWISE]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_ANTICLOCKWISE_VALUE = "0x00000013"; //$NON-NLS-1$
	public static final String DRIVER_CMD_PREVIOUS_ITEM = "[PREVIOUS]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_PREVIOUS_VALUE = "0x00000014"; //$NON-NLS-1$
	public static final String DRIVER_CMD_NEXT_ITEM = "[NEXT]"; //$NON-NLS-1$
	public static final String DRIVER_CMD_NEXT_VALUE = "0x00000015"; //$NON-NLS-1$
	
	// List index of Items for "System Button" Combo Box
	public static final int DRIVER_NO_EVENT_INDEX = 0;
	/**
	 * This order must follow the items array in ButtonsPage.buildGroupMicroUIButtonEventSupport: 0
	 * is no event, 1 is the button's own event, and 2 to 23 are the commands from ESC to NEXT.
	 * Reordering either side breaks the match.
	 */
	public static final int DRIVER_BUTTON_INDEX = 1;
	public static final int DRIVER_CMD_ESC_INDEX = 2;
	public static final int DRIVER_CMD_BACK_INDEX = 3;
	public static final int DRIVER_CMD_UP_INDEX = 4;
	public static final int DRIVER_CMD_DOWN_INDEX = 5;
	public static final int DRIVER_CMD_LEFT_INDEX = 6;
	public static final int DRIVER_CMD_RIGHT_INDEX = 7;
	public static final int DRIVER_CMD_SELECT_INDEX = 8;
	public static final int DRIVER_CMD_CANCEL_INDEX = 9;
	public static final int DRIVER_CMD_HELP_INDEX = 10;
	public static final int DRIVER_CMD_MENU_INDEX = 11;
	public static final int DRIVER_CMD_EXIT_INDEX = 12;
	public static final int DRIVER_CMD_START_INDEX = 13;
	public static final int DRIVER_CMD_STOP_INDEX = 14;
	public static final int DRIVER_CMD_PAUSE_INDEX = 15;
	public static final int DRIVER_CMD_RESUME_INDEX = 16;
	public static final int DRIVER_CMD_COPY_INDEX = 17;
	public static final int DRIVER_CMD_CUT_INDEX = 18;
	public static final int DRIVER_CMD_PASTE_INDEX = 19;
	public static final int DRIVER_CMD_CLOCKWISE_INDEX = 20;
	public static final int DRIVER_CMD_ANTICLOCKWISE_INDEX = 21;
	public static final int DRIVER_CMD_PREVIOUS_INDEX = 22;
	public static final int DRIVER_CMD_NEXT_INDEX = 23;
	
	/**
	 * Each argument is masked before it is shifted, so out-of-range arguments are cut rather than
	 * overlapping. For example, buildEvent(0x01, 0x010003) gives 0x01000000 | 0x010003 =
	 * 0x01010003.
	 */
	public static int buildEvent(int type, int data){
		return ( ( type & DRIVER_EVENT_TYPE_MASK ) << DRIVER_EVENT_TYPE_SHIFT ) | ( ( data & DRIVER_EVENT_DATA_MASK ) << DRIVER_EVENT_DATA_SHIFT );
	}
	
	/**
	 * Each argument is shifted before it is masked, so only the low byte of each survives. For
	 * release (1) on button 3: 1<<16 = 0x010000, 3 stays 3, the data is 0x010003, and with type
	 * DRIVER_BUTTON the result is 0x01010003, or 16842755.
	 */
	public static int buildSystemButtonEvent(int action, int buttonId){
		return buildEvent( DRIVER_BUTTON, ((action << DRIVER_BUTTON_ACTION_SHIFT) & DRIVER_BUTTON_ACTION_MASK) | ((buttonId << DRIVER_BUTTON_BUTTON_SHIFT) & DRIVER_BUTTON_BUTTON_MASK));
	}
	
	
}
