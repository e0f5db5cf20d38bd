package com.fenreren.microej.workbench.std.filesystem.nodes.namingconvention;

import com.fenreren.microej.documentation.namingconvention.TLT;

import java.lang.reflect.Field;

/**
 * The JPF file naming convention
 * 
 * Format: <PREFIX>-JPF-<ATTRIBUTE>* where: <PREFIX> = TLT prefix (example MCU).
 * 
 * <ATTRBIUTE> = Optional name of an attribute.
 * 
 * Example : <PREFIX>-JPF-MCUEBUILDHOME-<mcuebuild.home>
 */
public class TLTJPF extends TLT {

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param rawParts
	 *            the name parts.
	 * @param tag
	 *            the tag associated to the tool generation that reads this TLT.
	 */
	public TLTJPF(String[] rawParts, Field tag) {
		super(rawParts, tag);
	}

	/**
	 * Parse from vNc: Vee Naming Convention
	 * 
	 * @param root
	 *            the previously parsed TLT
	 * 
	 * @return TLTJPF object or null if the NamingConvention is not valid
	 */
	public static TLTJPF parse(TLT root) {
		String[] rawParts = root.rawParts;

		// The marker is read at index 2 of the raw parts; a missing part or any value other than
		// "JPF" gives null.
		int ptr = 1;
		ptr++;

		String part = getPart(rawParts, ptr);
		if (part == null || !part.equals("JPF")) {
			return null;
		}

		// Passes the same parts array and tag as root.
		return new TLTJPF(rawParts, root.tag);
	}

}
