/*
 * Holds localized MicroUI image labels, errors and descriptions as public static fields. NLS fills
 * these fields when the class loads, from a bundle named after this class's fully qualified name.
 * Each field receives the value whose bundle key equals its own name.
 */
package com.fenreren.microej.workbench.std.pages;

import org.eclipse.osgi.util.NLS;

/**
 * Use a class to call NLS on it and provide static strings
 */
public class MicroUIImageMessages {

	public static final String BUNDLE_NAME = MicroUIImageMessages.class.getName();

	// categories
	public static String CategoryMicroUI;
	public static String CategoryImage;

	// images
	public static String LabelMicroUISupportImage;
	public static String LabelMicroUISupportImageFile;
	public static String LabelMicroUISupportImageBrowse;
	public static String LabelMicroUISupportImageConvertImage;
	
	public static String ErrorMicroUISupportImageInvalidFile;
	
	public static String LabelMicroUISupportImageDecoderPNG;
	public static String LabelMicroUISupportImageDecoderBMPM;
	public static String LabelMicroUISupportImageDecoder;
	
	public static String DocumentDescriptionESRMicroUIGroupImage;
	public static String DocumentDescriptionESRMicroUIImageCheckbox;
	public static String DocumentDescriptionESRMicroUIImageListFile;
	public static String DocumentDescriptionESRMicroUISupportImageDecoderPNG;
	public static String DocumentDescriptionESRMicroUISupportImageDecoderBMPM;
	public static String DocumentDescriptionESRMicroUISupportImageDecoder;

	
	static {
		// Runs once during class initialization, so every field is set before any caller can read
		// it.
		NLS.initializeMessages(BUNDLE_NAME, MicroUIImageMessages.class);
	}
}
