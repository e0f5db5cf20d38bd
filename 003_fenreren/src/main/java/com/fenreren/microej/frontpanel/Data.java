/*
 * Wraps a byte array and reads single bytes or 16-bit chars at byte offsets, in the byte order
 * fixed at construction; toString dumps every byte in hex.
 */
package com.fenreren.microej.frontpanel;

public class Data {
	private final byte[] data;
	private final boolean isBigEndian;

	public Data(byte[] data, boolean isBigEndian) {
		this.data = data;
		this.isBigEndian = isBigEndian;
	}

	// offset is in bytes.
	public char getChar(int offset) {
		// Bytes 0x12, 0x34 give 0x1234 big-endian and 0x3412 little-endian; the masks keep
		// negative bytes from sign-extending.
		return (char) (isBigEndian ? ((data[offset] << 8) & 0xFF00) | (data[offset + 1] & 0xFF) : ((data[offset + 1] << 8) & 0xFF00) | (data[offset] & 0xFF));
	}

	public byte getByte(int offset) {
		return data[offset];
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Data["); //$NON-NLS-1$
		for (int i = 0; i < data.length; i++) {
			buffer.append("(byte)0x"); //$NON-NLS-1$
			buffer.append(Integer.toHexString(data[i] & 0xFF));
			if (i != data.length - 1)
				buffer.append(", "); //$NON-NLS-1$
		}
		buffer.append("]\n"); //$NON-NLS-1$
		return buffer.toString();
	}
}
