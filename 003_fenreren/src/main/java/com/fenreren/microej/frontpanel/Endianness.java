package com.fenreren.microej.frontpanel;

/**
 * Byte order of the simulated platform, used to read image data. Little-endian unless the
 * simulator sets it for a big-endian platform.
 */
public class Endianness {

	public static boolean isBigEndian;
}
