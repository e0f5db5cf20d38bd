/*
 * Accepts parsed names whose first part is "TLT" and whose second part names a public field of
 * NamingConvention, keeping that field as the tag. The printable name joins the parts after the
 * tag with spaces and ends with the tag's localized label read from the field.
 */
package com.fenreren.microej.documentation.namingconvention;

import java.lang.reflect.Field;

public class TLT extends NamingConvention {

	public static final String PREFIX = "TLT";

	private static final int TAG_INDEX = 1;

	public Field tag;

	public TLT(String[] rawParts, Field tag) {
		super(rawParts);
		this.tag = tag;
	}

	public static TLT parse(NamingConvention nc) {
		if (!nc.getPrefix().equals(PREFIX)) {
			return null;
		}
		String tagFieldName = getPart(nc.rawParts, TAG_INDEX);
		if (tagFieldName == null) {
			return null;
		}
		Field f;
		try {
			f = NamingConvention.class.getField(tagFieldName);
		} catch (Throwable e) {
			return null;
		}
		TLT tlt = new TLT(nc.rawParts, f);
		return tlt;
	}

	public String getTagPrintableName() {
		try {
			return (String) tag.get(this);
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public String getPrintableName() {
		StringBuilder sb = new StringBuilder();
		String[] rawParts2 = rawParts;
		int max = rawParts2.length;
		// The pre-increment starts at index 2, so parts TLT, MAN, Foo, Bar give "Foo Bar "
		// followed by the MAN label.
		for (int i = TAG_INDEX; ++i < max;) {
			sb.append(rawParts2[i]);
			sb.append(' ');
		}
		// append tag
		sb.append(getTagPrintableName());

		String title = sb.toString();
		return title;
	}

}
