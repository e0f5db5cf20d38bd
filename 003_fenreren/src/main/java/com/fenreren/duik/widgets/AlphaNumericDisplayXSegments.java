package com.fenreren.duik.widgets;

import ej.duik.AlphaNumericDisplay;

/**
 * Defines fonts for segments based digital displays.
 */
public abstract class AlphaNumericDisplayXSegments extends AlphaNumericDisplay {

	@Override
	public boolean isColor() {
		return false;
	}

	@Override
	public int getNumberOfColors() {
		return 1;
	}

	@Override
	public int getDisplayColor(int i) {
		return 0x000000;
	}

	@Override
	public void powerOn() {
		// Nothing to do
	}

	/**
	 * The character size is fixed before addFonts, because font buffers are sized from charWidth
	 * and charHeight.
	 */
	@Override
	public void postInitialize() {
		setCharSize();
		setBlinkMode(false, false);
		super.postInitialize();

		addFonts();
	}

	/**
	 * Override to fix the character size.
	 */
	protected abstract void setCharSize();

	/**
	 * Override to add fonts, see {@link #createAndAddFont(int, int)} and
	 * {@link #addCharacter(int, byte[], int, int)}
	 */
	protected abstract void addFonts();

	/**
	 * Override to add the characters of a font.
	 * 
	 * @param font
	 *            the font id.
	 * @param bytes
	 *            the bytes to store character.
	 * @param first
	 *            the storage offset.
	 * @param tableSize
	 *            the size of a character in bytes.
	 */
	protected abstract void addCharacters(int font, byte[] bytes, int first, int tableSize);

	/**
	 * Override to store one segment of a character. Called by
	 * {@link #addCharacter(int, byte[], int, int)}.
	 * 
	 * @param bytes
	 *            the bytes to store character.
	 * @param first
	 *            the storage offset.
	 * @param segment
	 *            the segment value.
	 */
	protected abstract void addSegment(byte[] bytes, int first, int segment);

	/**
	 * Creates a new font of 7 segments.
	 * 
	 * @param font
	 *            the font id.
	 * @param numberOfChars
	 *            the number of characters.
	 * @return the created font.
	 */
	protected int createAndAddFont(final int font, final int numberOfChars) {
		final int w = this.charWidth;
		final int h = this.charHeight;
		int nbBytesPerChar = getCharacterSizeInBytes();
		// Layout: a 4-byte header (width, height, count high byte, count low byte), then one slot
		// per character. The casts keep only the low 8 bits of each header value.
		byte[] characters = new byte[4 + numberOfChars * nbBytesPerChar];
		characters[0] = (byte) w;
		characters[1] = (byte) h;
		characters[2] = (byte) (numberOfChars >> 8);
		characters[3] = (byte) numberOfChars;
		addCharacters(font, characters, 4, nbBytesPerChar);
		return addFont(characters);
	}

	/**
	 * Helper to add a character.
	 * 
	 * @param character
	 *            the character.
	 * @param bytes
	 *            the bytes to store character.
	 * @param at
	 *            the storage offset.
	 * @param tableSize
	 *            the size of a character in bytes.
	 * @return the storage offset of the next character.
	 */
	protected int addCharacter(final int character, byte[] bytes, final int at, final int tableSize) {
		// Scans all 32 bits from the highest down and calls addSegment once per set bit, always at
		// offset at. The next offset is at + tableSize, however many bits are set.
		int j = 32;
		int i = at;
		while (--j >= 0) {
			final int test = 1 << j;
			if ((character & test) != 0) {
				addSegment(bytes, i, test);
			}
		}
		return i + tableSize;
	}

	/**
	 * Returns the size of a char in bytes (1 bit per pixel, each row rounded up
	 * to a whole byte).
	 * 
	 * @return the size of a character.
	 */
	protected int getCharacterSizeInBytes() {
		// E.g. a 10x14 character: (10 + 7) >>> 3 = 2 bytes per row, 2 * 14 = 28 bytes.
		return (((this.charWidth + 7) >>> 3)) * this.charHeight;
	}

}
