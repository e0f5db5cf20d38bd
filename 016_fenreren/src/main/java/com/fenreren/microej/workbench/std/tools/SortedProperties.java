package com.fenreren.microej.workbench.std.tools;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Properties that are listed, and so stored, in the order of their keys (store() walks
 * entrySet(); older JDKs walked keys()). Keys are compared as strings.
 */
@SuppressWarnings("serial")
public class SortedProperties extends Properties {

	@Override
	public synchronized Enumeration<Object> keys() {
		return Collections.enumeration(keySet());
	}

	@Override
	public Set<Object> keySet() {
		Set<Object> keys = new TreeSet<Object>((a, b) -> a.toString().compareTo(b.toString()));
		keys.addAll(super.keySet());
		return Collections.unmodifiableSet(keys);
	}

	@Override
	public Set<Map.Entry<Object, Object>> entrySet() {
		Map<Object, Object> sorted = new TreeMap<Object, Object>((a, b) -> a.toString().compareTo(b.toString()));
		for (Map.Entry<Object, Object> entry : super.entrySet()) {
			sorted.put(entry.getKey(), entry.getValue());
		}
		return Collections.unmodifiableSet(sorted.entrySet());
	}

}
