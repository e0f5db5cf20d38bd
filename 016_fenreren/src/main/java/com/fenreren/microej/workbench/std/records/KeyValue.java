package com.fenreren.microej.workbench.std.records;

/**
 * A labelled value shown for a record.
 */
public class KeyValue {

	public final String key;
	public final String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
