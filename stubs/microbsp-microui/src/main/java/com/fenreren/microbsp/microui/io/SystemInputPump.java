package com.fenreren.microbsp.microui.io;

import com.fenreren.microbsp.microui.SystemMicroUI;

/**
 * Stand-in for the MicroUI BSP runtime's input pump, which the platform adds to the system pool.
 */
public class SystemInputPump {

	private int priority;

	public SystemInputPump() {
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void addToSystemPool() {
		SystemMicroUI.addToSystemPool(this);
	}
}
