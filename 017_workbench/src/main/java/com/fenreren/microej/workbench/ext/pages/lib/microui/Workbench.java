package com.fenreren.microej.workbench.ext.pages.lib.microui;

/**
 * Java part of the workbench constants
 */
public interface Workbench {

	/**
	 * Id of the classic button type
	 */
	public static final int MICROUI_BUTTON_CLASSIC = 0;
	
	/**
	 * Id of the repeat button type
	 */
	public static final int MICROUI_BUTTON_REPEAT = 1;
	
	/**
	 * Id of the long button type
	 */
	public static final int MICROUI_BUTTON_LONG = 2;
	
	/**
	 * Id of the press-only button type
	 */
	public static final int MICROUI_BUTTON_PRESSONLY = 3;
	
	/**
	 * Id of the release-only button type
	 */
	public static final int MICROUI_BUTTON_RELEASEONLY = 4;
	
	/**
	 * Number of generic button types
	 */
	public static final int GENERIC_BUTTON_TYPES_COUNT = 5;
	
	/**
	 * Next free button id
	 */
	public static final int MICROUI_BUTTON_NEXT_ID = 5;
	
}
