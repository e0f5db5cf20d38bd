package com.fenreren.microej.workbench.std.pages.lib;

/**
 * Constants for the BSP (Board Support Package).
 * 
 =DRIVER_EVENT=:
 
 A driver event is coded on 32-bits : 
   1) 8-bits for the type of event 
   2) 24-bits for the data
   
   +-----------------+--------------------+
   | Event type (8b) | Event data (24b)   |
   +-----------------+--------------------+

 
 ===Buttons===
 A button event has the type DRIVER_BUTTON. The button actions are:
    * DRIVER_BUTTON_PRESS
    * DRIVER_BUTTON_RELEASE
    * DRIVER_BUTTON_LONG
    * DRIVER_BUTTON_REPEAT
   
  The button data has the following convention:
    1) 8-bits: unused 
    2) 8-bits: type of button action
    3) 8-bits: id of the button
    
   +-----------------+-------------------+--------------------+
   | unused (8 bits) | button action (8b)| button id (8b)     |
   +-----------------+-------------------+--------------------+
   
 
 ===Commands===
 
 The command names and their associated values are contained in this class. 
 */
public class BSP {
	
	//
	// Layout of a driver event
	//
	/** Mask of the type of event */
	public static final int DRIVER_EVENT_TYPE_MASK = 0x000000FF;
	/** number of bits shift to right access */
	public static final int DRIVER_EVENT_TYPE_SHIFT = 24;

	/** Mask of the data of the event */
	public static final int DRIVER_EVENT_DATA_MASK = 0x00FFFFFF;
	/** number of bits shift to right access */
	public static final int DRIVER_EVENT_DATA_SHIFT = 0;

	// Types of driver events (count 256)
	/** The commands */
	public static final int DRIVER_COMMAND = 0;
	/** The buttons */
	public static final int DRIVER_BUTTON = 1;
	/**
	 * This is the highest type that fits in 8 bits. Shifted left by 24 it sets the sign bit, so an
	 * event of this type is a negative int.
	 */
	public static final int DRIVER_INVALID = 255;

	/** The value for no event */
	public static final String DRIVER_NO_EVENT_VALUE = "-1";

	/** 
	 * Mask of the data button. 
	 * Defines the button action.
	 * Contained in the DRIVER_EVENT_DATA
	 */
	public static final int DRIVER_BUTTON_ACTION_MASK = 0x00FF0000;
	/**
	 * A shift of 16 puts the action in bits 16 to 23, which still lies inside the 24-bit event
	 * data.
	 */
	public static final int DRIVER_BUTTON_ACTION_SHIFT = 16;
	public static final int DRIVER_BUTTON_BUTTON_MASK = 0x000000FF;
	public static final int DRIVER_BUTTON_BUTTON_SHIFT = 0;

	/** Button actions */
	public static final int DRIVER_BUTTON_PRESS = 0x00;
	/**
	 * Actions must stay below 0x100 to fit the 8-bit action field.
	 */
	public static final int DRIVER_BUTTON_RELEASE = 0x01;
	public static final int DRIVER_BUTTON_LONG = 0x02;
	public static final int DRIVER_BUTTON_REPEAT = 0x03;	
	
	// Commands
	public static final String DRIVER_CMD_ESC_ITEM = "[ESC]";
	/**
	 * Command values are hexadecimal strings, and each one is paired with the bracketed label
	 * above it. They are the command event data, which is used with the DRIVER_COMMAND type.
	 */
	public static final String DRIVER_CMD_ESC_VALUE = "0x00000000";
	public static final String DRIVER_CMD_BACK_ITEM = "[BACK]";
	public static final String DRIVER_CMD_BACK_VALUE = "0x00000001";
	public static final String DRIVER_CMD_UP_ITEM = "[UP]";
	public static final String DRIVER_CMD_UP_VALUE = "0x00000002";
	public static final String DRIVER_CMD_DOWN_ITEM = "[DOWN]";
	public static final String DRIVER_CMD_DOWN_VALUE = "0x00000003";
	public static final String DRIVER_CMD_LEFT_ITEM = "[LEFT]";
	public static final String DRIVER_CMD_LEFT_VALUE = "0x00000004";
	public static final String DRIVER_CMD_RIGHT_ITEM = "[RIGHT]";
	public static final String DRIVER_CMD_RIGHT_VALUE = "0x00000005";
	public static final String DRIVER_CMD_SELECT_ITEM = "[SELECT]";
	public static final String DRIVER_CMD_SELECT_VALUE = "0x00000006";
	public static final String DRIVER_CMD_CANCEL_ITEM = "[CANCEL]";
	public static final String DRIVER_CMD_CANCEL_VALUE = "0x00000007";
	public static final String DRIVER_CMD_HELP_ITEM  = "[HELP]";
	public static final String DRIVER_CMD_HELP_VALUE = "0x00000008";
	public static final String DRIVER_CMD_MENU_ITEM = "[MENU]";
	public static final String DRIVER_CMD_MENU_VALUE = "0x00000009";
	public static final String DRIVER_CMD_EXIT_ITEM = "[EXIT]";
	public static final String DRIVER_CMD_EXIT_VALUE = "0x0000000a";
	public static final String DRIVER_CMD_START_ITEM = "[START]";
	public static final String DRIVER_CMD_START_VALUE = "0x0000000b";
	public static final String DRIVER_CMD_STOP_ITEM = "[STOP]";
	public static final String DRIVER_CMD_STOP_VALUE = "0x0000000c";
	public static final String DRIVER_CMD_PAUSE_ITEM = "[PAUSE]";
	public static final String DRIVER_CMD_PAUSE_VALUE = "0x0000000d";
	public static final String DRIVER_CMD_RESUME_ITEM = "[RESUME]";
	public static final String DRIVER_CMD_RESUME_VALUE = "0x0000000e";
	public static final String DRIVER_CMD_COPY_ITEM = "[COPY]";
	public static final String DRIVER_CMD_COPY_VALUE = "0x0000000f";	
	public static final String DRIVER_CMD_CUT_ITEM = "[CUT]";
	public static final String DRIVER_CMD_CUT_VALUE = "0x00000010";
	public static final String DRIVER_CMD_PASTE_ITEM = "[PASTE]";
	public static final String DRIVER_CMD_PASTE_VALUE = "0x00000011";	
	public static final String DRIVER_CMD_CLOCKWISE_ITEM = "[CLOCKWISE]";
	public static final String DRIVER_CMD_CLOCKWISE_VALUE = "0x00000012";
	public static final String DRIVER_CMD_ANTICLOCKWISE_ITEM = "[ANTICLOCKWISE]";
	public static final String DRIVER_CMD_ANTICLOCKWISE_VALUE = "0x00000013";	
	public static final String DRIVER_CMD_PREVIOUS_ITEM = "[PREVIOUS]";
	public static final String DRIVER_CMD_PREVIOUS_VALUE = "0x00000014";
	public static final String DRIVER_CMD_NEXT_ITEM = "[NEXT]";
	public static final String DRIVER_CMD_NEXT_VALUE = "0x00000015";

	
	// Indices of each command in the dictionary
	public static final int DRIVER_NO_EVENT_INDEX = 0x00;
	/**
	 * Index 0 is no event and 1 is buttons, so each command's index is its value plus 2. For
	 * example, ESC is 0 and becomes index 2, and NEXT is 0x15 and becomes index 0x17. A new
	 * command must keep this offset.
	 */
	public static final int DRIVER_BUTTON_INDEX = 0x01;
	public static final int DRIVER_CMD_ESC_INDEX = 0x02;
	public static final int DRIVER_CMD_BACK_INDEX = 0x03;
	public static final int DRIVER_CMD_UP_INDEX = 0x04;
	public static final int DRIVER_CMD_DOWN_INDEX = 0x05;
	public static final int DRIVER_CMD_LEFT_INDEX = 0x06;
	public static final int DRIVER_CMD_RIGHT_INDEX = 0x07;
	public static final int DRIVER_CMD_SELECT_INDEX = 0x08;
	public static final int DRIVER_CMD_CANCEL_INDEX = 0x09;
	public static final int DRIVER_CMD_HELP_INDEX = 0x0A;
	public static final int DRIVER_CMD_MENU_INDEX = 0x0B;
	public static final int DRIVER_CMD_EXIT_INDEX = 0x0C;
	public static final int DRIVER_CMD_START_INDEX = 0x0D;
	public static final int DRIVER_CMD_STOP_INDEX = 0x0E;
	public static final int DRIVER_CMD_PAUSE_INDEX = 0x0F;
	public static final int DRIVER_CMD_RESUME_INDEX = 0x10;
	public static final int DRIVER_CMD_COPY_INDEX = 0x11;
	public static final int DRIVER_CMD_CUT_INDEX = 0X12;
	public static final int DRIVER_CMD_PASTE_INDEX = 0X13;
	public static final int DRIVER_CMD_CLOCKWISE_INDEX = 0X14;
	public static final int DRIVER_CMD_ANTICLOCKWISE_INDEX = 0X15;
	public static final int DRIVER_CMD_PREVIOUS_INDEX = 0X16;
	public static final int DRIVER_CMD_NEXT_INDEX = 0X17;
	
	/**
	 * Builds an event given its type and its value.
	 * 
	 * @param type of the event (e.g. {@link BSP#DRIVER_BUTTON} or {@link BSP#DRIVER_COMMAND} )
	 * @param value of the event 
	 * @return the event
	 * 
	 * @see BSP#DRIVER_BUTTON
	 * @see BSP#DRIVER_COMMAND
	 */
	public static int buildEvent(int type, int value){
		// The type is masked to 8 bits and the value to 24, so higher bits are dropped and the
		// data can never spill into the type. For example, buildEvent(DRIVER_BUTTON, 0x010005)
		// gives 0x01010005.
		return ((type & DRIVER_EVENT_TYPE_MASK) << DRIVER_EVENT_TYPE_SHIFT) | ((value & DRIVER_EVENT_DATA_MASK) << DRIVER_EVENT_DATA_SHIFT);
	}	
	
	/**
	 *  Builds a button event from a button action and a button id. 
	 *  
	 *  See documentation of {@link BSP} for the layout of a button event. 
	 *  @return the event for the button.
	 *   
	 * */
	public static int buildSystemButtonEvent(int action, int buttonId){
		// Action bits are masked after the shift, so only the action's low 8 bits land in bits 16
		// to 23. Bits 8 to 15 stay zero. For example, RELEASE on button 5 gives data 0x010005 and
		// event 0x01010005.
		return buildEvent(DRIVER_BUTTON , (( ((action) << DRIVER_BUTTON_ACTION_SHIFT) & DRIVER_BUTTON_ACTION_MASK) | (( (buttonId << DRIVER_BUTTON_BUTTON_SHIFT)) & DRIVER_BUTTON_BUTTON_MASK) ) );
	}

}
