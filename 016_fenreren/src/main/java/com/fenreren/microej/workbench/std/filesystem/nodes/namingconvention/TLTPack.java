package com.fenreren.microej.workbench.std.filesystem.nodes.namingconvention;

import com.fenreren.microej.documentation.namingconvention.TLT;

import java.lang.reflect.Field;

/**
 * The attribute naming convention.
 * 
 * Format for a TLT of a pack: <PREFIX>-JPFP-<PACKNAME>[*] where <PREFIX> = TLT
 * prefix of the DescriptionFile (example MCU). <PACKNAME> = the pack name as
 * defined in the Naming Convention.
 * 
 */
public class TLTPack extends TLT {

	/* The pack name of this TLT. */
	@SuppressWarnings("hiding")
	public String packName;

	/**
	 * Parse from Vee Naming Convention
	 * 
	 * @param root
	 *            the containing TLT.
	 * 
	 * @return TLTPack or null if the NamingConvention is not valid
	 */
	public static TLTPack parse(TLT root) {
		String[] rawParts = root.rawParts;

		// The marker is read at index 2 and the pack name at index 3; a missing part or a marker
		// other than "JPFP" gives null.
		int ptr = 1;
		ptr++;

		String part = getPart(rawParts, ptr); // must be JPFP
		if (part == null || !part.equals("JPFP")) {
			return null;
		}
		ptr++;

		// Parts after the pack name are not checked.
		String packName = getPart(rawParts, ptr);
		if (packName == null) {
			return null;
		}

		// Root's full parts array is kept, so its indexes still count from the start of the whole
		// name.
		TLTPack tltPack = new TLTPack(root.rawParts, root.tag, packName);
		return tltPack;
	}

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param rawParts
	 *            the name parts.
	 * @param tag
	 *            the tag of the containing TLT.
	 * @param packName
	 *            the pack name.
	 */
	private TLTPack(String[] rawParts, Field tag, String packName) {
		super(rawParts, tag);
		this.packName = packName;
	}

}
