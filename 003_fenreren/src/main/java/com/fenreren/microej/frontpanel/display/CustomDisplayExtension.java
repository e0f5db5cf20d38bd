package com.fenreren.microej.frontpanel.display;

/**
 * Abstract class that must be implemented to be a custom display extension. 
 * 
 * @see GenericDisplayExtension
 */
public abstract class CustomDisplayExtension extends DisplayExtension {

	/**
	 * Custom displays decode images themselves through decodeImmutableImage, not through the
	 * generic decoders.
	 */
	@Override
	public final boolean isGeneric() {
		return false;
	}

	/**
	 * Decode immutable image data into the given image. The decode
	 * algorithm is specific to this display.
	 * @param data The encoded image data.
	 * @param offset The offset of the image in <code>data</code>.
	 * @param length The length of the image in <code>data</code>.
	 * @param image The image to draw the decoded pixels into.
	 */
	public abstract boolean decodeImmutableImage(byte data[], int offset, int length, CustomImage image);

}
