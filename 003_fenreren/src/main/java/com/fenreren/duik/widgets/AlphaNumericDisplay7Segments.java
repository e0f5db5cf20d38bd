package com.fenreren.duik.widgets;

import ej.duik.AlphaNumericFont;

/**
 * Defines a 7 segments digital display.
 */
public abstract class AlphaNumericDisplay7Segments extends AlphaNumericDisplayXSegments {
	
	/**
	 * Segment Top.
	 */
	public static final int T  = 0x0001;
	
	/**
	 * Segment Top Left.
	 */
	public static final int TL = 0x0002;
	
	/**
	 * Segment Top Right.
	 */
	public static final int TR = 0x0004;
	
	/**
	 * Segment Middle.
	 */
	public static final int M  = 0x0008;
	
	/**
	 * Segment Bottom Left.
	 */
	public static final int BL = 0x0010;
	
	/**
	 * Segment Bottom Right.
	 */
	public static final int BR = 0x0020;
	
	/**
	 * Segment Bottom.
	 */
	public static final int B  = 0x0040;
	
	/**
	 * Identifier of the default font.
	 */
	public static final int DEFAULT = 0;

	/**
	 * The parent adds the fonts first. The cursor glyph is built from segment B alone, a bottom
	 * bar, in a buffer of one character's size.
	 */
	@Override
	public void postInitialize() {
		super.postInitialize();
		byte[] bytes = new byte[getCharacterSizeInBytes()];
		addCharacter(B, bytes, 0, bytes.length);
		setCursorChar(AlphaNumericFont.newAlphaNumericCharacter(bytes, 0, this.charWidth, this.charHeight));
	}

	@Override
	protected void addFonts() {
		// The font size follows the provider, so adding provider characters also enlarges the
		// font.
		createAndAddFont(DEFAULT, newCharactersProvider().getCharacters().length);
	}

	@Override
	protected void addCharacters(int font, byte[] bytes, int offset, int size) {
		if (font == DEFAULT) {
			AlphaNumericDisplay7SegmentsCharacterProvider newCharactersProvider = newCharactersProvider();
			int[] characters = newCharactersProvider.getCharacters();
			for (int j = 0; j < characters.length; j++) {
				// addCharacter returns the next offset, so glyphs are stored back to back in
				// provider order.
				offset = addCharacter(characters[j], bytes, offset, size);
			}
		}
	}

	/**
	 * Returns the characters to be displayed.
	 * 
	 * @return the character provider.
	 */
	public AlphaNumericDisplay7SegmentsCharacterProvider newCharactersProvider() {
		return new AlphaNumericDisplay7SegmentsCharacterProvider();
	}

}
