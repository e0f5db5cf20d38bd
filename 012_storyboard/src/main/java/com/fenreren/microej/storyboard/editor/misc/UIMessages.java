/*
 * Fills the public static String fields of this class with texts from the properties bundle named
 * by BUNDLE_NAME, once, when the class is first initialized. Eclipse's NLS matches each field to
 * the key of the same name and sets it by reflection, so the fields hold their texts only after
 * the static block has run. That happens automatically on the first read of any field. A field
 * whose key is missing from the file gets NLS's "missing message" text rather than null. A key
 * with no matching field is not loaded.
 */
package com.fenreren.microej.storyboard.editor.misc;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the storyboard designer, read from UIMessages.properties beside this class.
 */
public class UIMessages {
	/**
	 * The bundle name is the class name, so the properties file carries the same base name in the
	 * same package.
	 */
	public static final String BUNDLE_NAME = UIMessages.class.getName();

	/**
	 * Each field name is the lookup key, so renaming a field also means renaming its key in
	 * UIMessages.properties; otherwise the field shows the missing-message text.
	 */
	public static String importImages;
	public static String renamePage;
	public static String replaceImage;
	public static String deletePage;
	public static String movePageLeft;
	public static String movePageRight;
	public static String togglePageMarker;
	public static String renamePageTitle;
	public static String renamePageMessage;
	public static String noPictureTooltip;
	public static String zoomIn;
	public static String zoomOut;
	public static String originalSize;
	public static String fitToScreen;
	public static String xpx;
	public static String ypx;
	public static String wpx;
	public static String hpx;
	public static String renameZone;
	public static String renameZoneMessage;
	public static String deleteZone;
	public static String raiseZone;
	public static String lowerZone;
	public static String zonesLabel;
	public static String buttonsLabel;
	public static String defaultZoneName;
	public static String noZoneSelected;
	public static String noPage;
	public static String noTarget;
	public static String imageNotFound;
	public static String actionLabel;
	public static String doNothing;
	public static String back;
	public static String exit;
	public static String goTo;
	public static String clearHistory;
	public static String transitionLabel;
	public static String transitionNone;
	public static String slideLeft;
	public static String slideRight;
	public static String slideUp;
	public static String slideDown;
	public static String doubleClickToOpen;
	public static String dropTarget;
	public static String btnEscape;
	public static String btnBack;
	public static String btnUp;
	public static String btnDown;
	public static String btnLeft;
	public static String btnRight;
	public static String btnSelect;
	public static String btnCancel;
	public static String btnHelp;
	public static String btnMenu;
	public static String btnExit;
	public static String btnStart;
	public static String btnStop;
	public static String btnPause;
	public static String btnResume;
	public static String btnCopy;
	public static String btnCut;
	public static String btnPaste;
	public static String btnClockwise;
	public static String btnAnticlockwise;
	public static String btnPrevious;
	public static String btnNext;
	public static String newFileTitle;
	public static String newFileDefaultName;
	public static String targetScreenResolution;
	public static String width;
	public static String height;
	public static String errorTitle;
	public static String createError;
	public static String startError;
	public static String loadError;
	public static String saveError;

	static {
		// BUNDLE_NAME is computed at runtime, not a compile-time constant, so it must be declared
		// above this block to be set by the time this call reads it.
		NLS.initializeMessages(BUNDLE_NAME, UIMessages.class);
	}
}
