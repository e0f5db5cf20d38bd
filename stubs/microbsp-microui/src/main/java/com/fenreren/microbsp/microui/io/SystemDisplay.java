package com.fenreren.microbsp.microui.io;

import com.fenreren.microbsp.microui.SystemMicroUI;

/**
 * Stand-in for the MicroUI BSP runtime's display: it joins the system pool when created and owns
 * the event handler its event generators report to.
 */
public class SystemDisplay {

	private final int id;
	private final int param;
	private final long address;
	private final boolean flag;
	private final EventHandler eventHandler;
	private int priority;

	public SystemDisplay(int id, int param, long address, boolean flag) {
		this.id = id;
		this.param = param;
		this.address = address;
		this.flag = flag;
		this.eventHandler = new EventHandler(this);
		SystemMicroUI.addToSystemPool(this);
	}

	public EventHandler getEventHandler() {
		return eventHandler;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
