/*
 * Packs button, command, pointer and state input into 32-bit driver words and queues them through
 * Events. Kinds that fit in one value go through Events.addEvent. Lists of values and pointer
 * input are built as a header from Events.buildEvent followed by data words, and are handed to
 * Events.addEvents. Every public method is static, keeps no state and returns the boolean that
 * Events gives back.
 */
package com.fenreren.microej.frontpanel.input.generator;

import com.fenreren.inputs.Events;

public class EventGenerator {
	
	/*
	 * Buttons
	 */
	private static final int BUTTONS_DRIVER_PRESS = 0;
	private static final int BUTTONS_DRIVER_RELEASE = 1;
	private static final int BUTTONS_DRIVER_REPEAT = 3;
	/**
	 * The action sits in bits 16-23 and the button id in bits 0-7. For example, releasing button 5
	 * gives (1<<16)|5 = 0x00010005.
	 */
	private static final int BUTTONS_DRIVER_ACTION_MASK = 0x00ff0000;
	private static final int BUTTONS_DRIVER_ACTION_SHIFT = 16;
	private static final int BUTTONS_DRIVER_BUTTON_MASK = 0x000000ff;
	private static final int BUTTONS_DRIVER_BUTTON_SHIFT = 0;
	
	/*
	 * Commands
	 */
	private static final int COMMAND_DRIVER_COMMAND_MASK = 0x000000ff;
	/**
	 * The command keeps only the low byte, so ids above 255 are cut. For example, 256 becomes 0.
	 */
	private static final int COMMAND_DRIVER_COMMAND_SHIFT = 0;
	/**
	 * These public command ids are meant to be passed to sendCommandEvent.
	 */
	public static final int ESC = 0;
	public static final int BACK = 1;
	public static final int UP = 2;
	public static final int DOWN = 3;
	public static final int LEFT = 4;
	public static final int RIGHT = 5;
	public static final int SELECT = 6;
	public static final int CANCEL = 7;
	public static final int HELP = 8;
	public static final int MENU = 9;
	public static final int EXIT = 10;
	public static final int START = 11;
	public static final int STOP = 12;
	public static final int PAUSE = 13;
	public static final int RESUME = 14;
	public static final int COPY = 15;
	public static final int CUT = 16;
	public static final int PASTE = 17;
	public static final int CLOCKWISE = 18;
	public static final int ANTICLOCKWISE = 19;
	public static final int PREVIOUS = 20;
	public static final int NEXT = 21;
	public static final int DISPLAY = 22;
	
	/*
	 * Pointers 
	 */
	private static final int POINTER_DRIVER_TYPE_SHIFT = 16;
	/**
	 * The type is the single bit 16 of the first pointer word, and it separates absolute positions
	 * from deltas.
	 */
	private static final int POINTER_DRIVER_TYPE_MASK = 0x00010000;
	private static final int POINTER_DRIVER_CMD_SHIFT = 24;
	/**
	 * In the second pointer word, the command uses bits 24-27 and the button uses bits 16-23. The
	 * type shift and the button shift are both 16 because they apply to different words.
	 */
	private static final int POINTER_DRIVER_CMD_MASK = 0x0f000000;
	private static final int POINTER_DRIVER_BUTTON_SHIFT = 16;
	private static final int POINTER_DRIVER_BUTTON_MASK = 0x00ff0000;
	private static final int POINTER_DRIVER_DATA_SHIFT = 0;
	/**
	 * Coordinates keep only 16 bits, so a delta of -1 is sent as 0xFFFF.
	 */
	private static final int POINTER_DRIVER_DATA_MASK = 0x0000ffff;

	private static final int POINTER_DRIVER_TYPE_ABS = 0;
	private static final int POINTER_DRIVER_TYPE_DELTA = 1;

	private static final int POINTER_DRIVER_CMD_MOVE = 0;
	private static final int POINTER_DRIVER_CMD_PRESS = 1;
	private static final int POINTER_DRIVER_CMD_RELEASE = 2;
	
	/*
	 * States
	 */
	private static final int STATES_DRIVER_VALUE_MASK = 0x0000ff00;
	private static final int STATES_DRIVER_VALUE_SHIFT = 8;
	private static final int STATES_DRIVER_STATE_MASK = 0x000000ff;
	private static final int STATES_DRIVER_STATE_SHIFT = 0;

	public static boolean sendEvent(int eventType, int event){
		return sendEvents(eventType, new int[]{event}, 1);
	}
	
	public static boolean sendEvents(int eventType, int[] events, int eventsLength){
		// Index 0 is kept for a header that carries the data count, and the data is copied from
		// index 1 on. eventsLength must not exceed events.length, or System.arraycopy throws
		// IndexOutOfBoundsException.
		int[] eventsToAdd = new int[eventsLength + 1];
		System.arraycopy(events, 0, eventsToAdd, 1, eventsLength);
		eventsToAdd[0] = Events.buildEvent(eventType, eventsLength);

		return Events.addEvents(eventsToAdd, eventsToAdd.length);
	}

	public static boolean sendButtonPressedEvent(int eventType, int buttonId){
		return sendEvent(eventType, buttonId, BUTTONS_DRIVER_PRESS);
	}

	public static boolean sendButtonReleasedEvent(int eventType, int buttonId){
		return sendEvent(eventType, buttonId, BUTTONS_DRIVER_RELEASE);
	}

	public static boolean sendButtonRepeatedEvent(int eventType, int buttonId){
		return sendEvent(eventType, buttonId, BUTTONS_DRIVER_REPEAT);
	}

	/**
	 * This packs an action code and a button id into one value shared by the three button senders.
	 */
	private static boolean sendEvent(int eventType, int buttonId, int action){
		int value = 0;
		value |= (action << BUTTONS_DRIVER_ACTION_SHIFT) & BUTTONS_DRIVER_ACTION_MASK;
		value |= (buttonId << BUTTONS_DRIVER_BUTTON_SHIFT) & BUTTONS_DRIVER_BUTTON_MASK;
		return Events.addEvent(eventType, value);
	}

	public static boolean sendCommandEvent(int eventType, int command){
		int value = 0;
		value |= (command << COMMAND_DRIVER_COMMAND_SHIFT) & COMMAND_DRIVER_COMMAND_MASK;
		return Events.addEvent(eventType, value);
	}

	public static boolean sendPointerPressedEvent(int eventType, int buttonId, int x, int y, boolean isAbsolute){
		return sendEvents(eventType, POINTER_DRIVER_CMD_PRESS, x, y, isAbsolute, buttonId);
	}

	public static boolean sendTouchPressedEvent(int eventType, int x, int y){
		// A touch is pointer button 0 with absolute coordinates.
		return sendPointerPressedEvent(eventType, 0, x, y, true);
	}

	public static boolean sendPointerReleasedEvent(int eventType, int buttonId){
		// A release carries no position: it sends zero coordinates in delta mode.
		return sendEvents(eventType,POINTER_DRIVER_CMD_RELEASE, 0, 0, false, buttonId);
	}

	public static boolean sendTouchReleasedEvent(int eventType){
		return sendPointerReleasedEvent(eventType,0);
	}

	public static boolean sendPointerMovedEvent(int eventType, int x, int y, boolean isAbsolute){
		return sendEvents(eventType,POINTER_DRIVER_CMD_MOVE, x, y, isAbsolute, 0);
	}

	public static boolean sendTouchMovedEvent(int eventType, int x, int y){
		return sendPointerMovedEvent(eventType, x, y, true);
	}

	private static boolean sendEvents(int eventType, int driverCmd, int x, int y, boolean isAbsolute, int buttonId){
		// Absolute mode maps to 0 and delta mode maps to 1.
		int deltaBit = isAbsolute ? POINTER_DRIVER_TYPE_ABS : POINTER_DRIVER_TYPE_DELTA;
		int firstEventValue = 0;
		firstEventValue |= (deltaBit << POINTER_DRIVER_TYPE_SHIFT) & POINTER_DRIVER_TYPE_MASK;
		// For example, pressing button 1 at absolute (10, 20) gives a first word of 0x0000000A and
		// a second word of (1<<24)|(1<<16)|20 = 0x01010014.
		firstEventValue |= (x << POINTER_DRIVER_DATA_SHIFT) & POINTER_DRIVER_DATA_MASK;
		int secondEventValue = 0;
		secondEventValue |= (driverCmd << POINTER_DRIVER_CMD_SHIFT) & POINTER_DRIVER_CMD_MASK;
		secondEventValue |= (buttonId << POINTER_DRIVER_BUTTON_SHIFT) & POINTER_DRIVER_BUTTON_MASK;
		secondEventValue |= (y << POINTER_DRIVER_DATA_SHIFT) & POINTER_DRIVER_DATA_MASK;

		// the first value is packed into the event header itself, the second follows as data
		int[] eventsToAdd = new int[2];
		eventsToAdd[0] = Events.buildEvent(eventType, firstEventValue);
		eventsToAdd[1] = secondEventValue;
		return Events.addEvents(eventsToAdd, 2);
	}

	public static boolean sendStateEvent(int eventType, int stateId, int stateValue){
		int value = 0;
		// For example, state 3 with value 2 gives (2<<8)|3 = 0x00000203.
		value |= (stateId << STATES_DRIVER_STATE_SHIFT) & STATES_DRIVER_STATE_MASK;
		value |= (stateValue << STATES_DRIVER_VALUE_SHIFT) & STATES_DRIVER_VALUE_MASK;

		return Events.addEvent(eventType, value);
	}

}
