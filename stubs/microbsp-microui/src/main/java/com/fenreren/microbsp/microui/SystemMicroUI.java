package com.fenreren.microbsp.microui;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MicroUI BSP runtime's entry point: the platform implements init() to create
 * its display, input pump and event generators, which join the runtime's system pool.
 */
public abstract class SystemMicroUI {

	private static final List<Object> systemPool = new ArrayList<>();

	public abstract void init();

	/**
	 * Adds a runtime object (display, input pump, event generator) to the system pool.
	 */
	public static synchronized void addToSystemPool(Object object) {
		systemPool.add(object);
	}

	/**
	 * Returns a copy of the system pool, in the order the objects joined it.
	 */
	public static synchronized List<Object> getSystemPool() {
		return new ArrayList<>(systemPool);
	}
}
