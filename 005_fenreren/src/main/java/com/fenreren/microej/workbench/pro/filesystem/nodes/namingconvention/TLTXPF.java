package com.fenreren.microej.workbench.pro.filesystem.nodes.namingconvention;

import com.fenreren.microej.documentation.namingconvention.TLT;

import java.lang.reflect.Field;

public class TLTXPF extends TLT {

	public TLTXPF(String[] rawParts, Field tag) {
		super(rawParts, tag);
	}

	/**
	 * Parses the root to create the TLT if the type is correct
	 *
	 * @param root the root TLT command
	 */
	public static TLTXPF parse(TLT root) {
		String[] rawParts = root.rawParts;
		int ptr = 1;
		// skip the next part
		ptr++;

		String part = getPart(rawParts, ptr);
		// Returns null when part 2 is missing or is anything other than "XPF".
		if ((part != null) && part.equals("XPF")) {
			return new TLTXPF(rawParts, root.tag);
		}
		return null;
	}

}
