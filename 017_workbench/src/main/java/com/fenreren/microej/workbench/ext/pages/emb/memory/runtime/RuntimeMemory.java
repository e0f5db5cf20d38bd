package com.fenreren.microej.workbench.ext.pages.emb.memory.runtime;

/**
 * A memory of the device at runtime (e.g. the internal RAM), where memory sections are placed.
 */
public class RuntimeMemory {

	/**
	 * Label shown to the user
	 */
	public final String label;
	/**
	 * Name given to the platform's script
	 */
	public final String name;
	/**
	 * Start address
	 */
	public final long address;

	public RuntimeMemory(String label, String name, long address) {
		this.label = label;
		this.name = name;
		this.address = address;
	}
}
