/*
 * Stand-in for the simulator front-panel framework's alphanumeric font: a header (width, height,
 * count high byte, count low byte) then one glyph per character, 1 bit per pixel, rows rounded up
 * to whole bytes, leftmost pixel in the highest bit.
 */
package ej.duik;

public class AlphaNumericFont {

	private final byte[] data;

	public AlphaNumericFont(byte[] data) {
		this.data = data;
	}

	public int getCharacterCount() {
		return ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
	}

	public AlphaNumericCharacter getCharacter(int index) {
		int width = data[0] & 0xFF;
		int height = data[1] & 0xFF;
		int size = ((width + 7) >>> 3) * height;
		return newAlphaNumericCharacter(data, 4 + index * size, width, height);
	}

	public static AlphaNumericCharacter newAlphaNumericCharacter(byte[] bytes, int offset, int width, int height) {
		return new AlphaNumericCharacter(bytes, offset, width, height);
	}

	/** One glyph. */
	public static class AlphaNumericCharacter {
		private final byte[] bytes;
		private final int offset;
		private final int width;
		private final int height;

		AlphaNumericCharacter(byte[] bytes, int offset, int width, int height) {
			this.bytes = bytes;
			this.offset = offset;
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public boolean isSet(int x, int y) {
			return (bytes[offset + y * ((width + 7) >>> 3) + (x >>> 3)] & (0x80 >>> (x & 7))) != 0;
		}
	}
}
