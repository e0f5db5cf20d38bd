package com.fenreren.microbsp.microui.geg;

import com.fenreren.microbsp.microui.SystemMicroUI;
import com.fenreren.microbsp.microui.io.EventHandler;

/**
 * Stand-in for the MicroUI BSP runtime's event generators: one joins the system pool and reports
 * to the event handler set as its listener.
 */
public abstract class EventGenerator {

	private EventHandler listener;

	public void addToSystemPool() {
		SystemMicroUI.addToSystemPool(this);
	}

	public void setListener(EventHandler listener) {
		this.listener = listener;
	}
}
