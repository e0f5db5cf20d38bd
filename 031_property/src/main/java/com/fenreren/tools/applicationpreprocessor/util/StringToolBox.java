package com.fenreren.tools.applicationpreprocessor.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Comma separated lists, as written in manifest entries and property files.
 */
public final class StringToolBox {

	private static final String LIST_SEPARATOR = ",";

	private StringToolBox() {
		// not instantiable
	}

	/**
	 * Splits "a, b,c" into "a", " b" and "c": elements are not trimmed, empty ones are dropped.
	 */
	public static List<String> getListElements(String list) {
		List<String> elements = new ArrayList<String>();
		for (String element : list.split(LIST_SEPARATOR)) {
			if (!element.trim().isEmpty()) {
				elements.add(element);
			}
		}
		return elements;
	}

	/**
	 * Joins the elements with commas, e.g. "a,b"; an empty collection gives "".
	 */
	public static String collectionToStringList(Collection<String> collection) {
		return String.join(LIST_SEPARATOR, collection);
	}
}
