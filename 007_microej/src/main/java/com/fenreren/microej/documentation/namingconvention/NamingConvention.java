/*
 * Splits a file name on '-' into raw parts and has NLS load localized tag labels into the public
 * static string fields. parse gives null for names without a separator. Subclasses such as TLT
 * read the parts by index through getPart, which yields null past the end, and look up tag fields
 * by name.
 */
package com.fenreren.microej.documentation.namingconvention;

import org.eclipse.osgi.util.NLS;

public class NamingConvention {

	public static final String BUNDLE_NAME = NamingConvention.class.getName();

	public static final char Sep = '-';

	public static String MAN;
	public static String REF;
	public static String SPE;

	public static String GUI;

	public static String USERMANUAL;

	public static String REFMANUAL;

	public static String SUMMARY;
	public static String SPECIFICATIONSUMMARY;

	public static String OVERVIEW;

	public static String ERRATA;

	public static String GETTINGSTARTED;

	static {
		NLS.initializeMessages(BUNDLE_NAME, NamingConvention.class);
	}

	public String[] rawParts;

	public static NamingConvention parse(String fileName) {
		String[] rawParts = fileName.split(String.valueOf(Sep));
		// "TLT-MAN-Foo" gives three parts, while "Foo" gives one and is rejected.
		if (rawParts.length <= 1) {
			return null;
		}
		NamingConvention nc = new NamingConvention(rawParts);
		return nc;
	}

	public NamingConvention(String[] rawParts) {
		this.rawParts = rawParts;
	}

	protected static String getPart(String[] rawParts, int idx) {
		try {
			return rawParts[idx];
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}

	public String getPrefix() {
		return rawParts[0];
	}

}
