/*
 * Stand-in for the simulator front-panel framework's alphanumeric display: nbLines x nbCols
 * character cells of charWidth x charHeight pixels, spaced by hSpace and vSpace, drawn from the
 * fonts the display adds; the simulated device shows a character of a font in a cell.
 */
package ej.duik;

import java.util.ArrayList;
import java.util.List;

import ej.duik.platform.MutableImage;
import ej.duik.platform.Platform;

public abstract class AlphaNumericDisplay extends Widget {

	protected int nbLines;
	protected int nbCols;
	protected int charBackColor;
	protected int charFrontColor;
	protected int hSpace;
	protected int vSpace;
	protected int charWidth;
	protected int charHeight;
	protected int backlightColor = 0xFFFFFF;
	protected boolean blinkText;
	protected boolean blinkCursor;
	protected AlphaNumericFont.AlphaNumericCharacter cursorChar;
	private final List<AlphaNumericFont> fonts = new ArrayList<AlphaNumericFont>();
	private MutableImage screen;

	public void setNbLines(int nbLines) {
		this.nbLines = nbLines;
	}

	public void setNbCols(int nbCols) {
		this.nbCols = nbCols;
	}

	public void setCharBackColor(int charBackColor) {
		this.charBackColor = charBackColor;
	}

	public void setCharFrontColor(int charFrontColor) {
		this.charFrontColor = charFrontColor;
	}

	public void setHSpace(int hSpace) {
		this.hSpace = hSpace;
	}

	public void setVSpace(int vSpace) {
		this.vSpace = vSpace;
	}

	public void setCharWidth(int charWidth) {
		this.charWidth = charWidth;
	}

	public void setCharHeight(int charHeight) {
		this.charHeight = charHeight;
	}

	public void setBacklightColor(int backlightColor) {
		this.backlightColor = backlightColor;
	}

	public abstract boolean isColor();

	public abstract int getNumberOfColors();

	public abstract int getDisplayColor(int i);

	public abstract void powerOn();

	public void setBlinkMode(boolean blinkText, boolean blinkCursor) {
		this.blinkText = blinkText;
		this.blinkCursor = blinkCursor;
	}

	/** @return the font id. */
	public int addFont(byte[] characters) {
		fonts.add(new AlphaNumericFont(characters));
		return fonts.size() - 1;
	}

	public void setCursorChar(AlphaNumericFont.AlphaNumericCharacter cursorChar) {
		this.cursorChar = cursorChar;
	}

	@Override
	public void postInitialize() {
		super.postInitialize();
		screen = Platform.instance.createMutableImage(getWidth(), getHeight(), backlightColor);
		setCurrentSkin(screen);
		powerOn();
	}

	/** Draws the character of index in the font into the cell at line and col. */
	public void showChar(int line, int col, int font, int index) {
		AlphaNumericFont.AlphaNumericCharacter character = fonts.get(font).getCharacter(index);
		int x0 = col * (charWidth + hSpace);
		int y0 = line * (charHeight + vSpace);
		for (int y = 0; y < character.getHeight(); y++) {
			for (int x = 0; x < character.getWidth(); x++) {
				screen.drawPixel(x0 + x, y0 + y, character.isSet(x, y) ? charFrontColor : charBackColor);
			}
		}
		repaint();
	}
}
