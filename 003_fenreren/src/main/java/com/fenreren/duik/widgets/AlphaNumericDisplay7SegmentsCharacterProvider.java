package com.fenreren.duik.widgets;

/**
 * 
 * 7 segments digital displays characters.
 * 
 * Field order:
 * 
 * <pre>
 *         T
 *        ---
 *    TL |   | TR
 *        ---
 *         M
 *        ---
 *    BL |   | BR
 *        ---
 *         B
 * </pre>
 * 
 */
public class AlphaNumericDisplay7SegmentsCharacterProvider {

	/**
	 * Characters returned by {@link #getCharacters()} begin with NUM characters
	 * (numbers), idx = 3.
	 */
	public static final int FIRST_NUMERIC_CHARACTER = 3;

	/**
	 * Returns the characters are a combination of the following (most general
	 * order): T (0x0001) TL (0x0002) TR (0x0004) M (0x0008) BL (0x0010) BR
	 * (0x0020) B (0x0040)
	 * 
	 * @return the characters (space, '-', '_' then 0-9).
	 */
	public int[] getCharacters() {
		// Each value ORs segment bits, e.g. 1 = TR | BR = 0x04 + 0x20 = 0x24. A new array is
		// returned on every call.
		return new int[] { 
				0x0,  // space
				0x8,  // -
				0x40, // _
				0x77, // 0
				0x24, // 1
				0x5D, // 2
				0x6D, // 3
				0x2E, // 4
				0x6B, // 5
				0x7B, // 6
				0x25, // 7
				0x7F, // 8
				0x6F, // 9
		};
	}

}
