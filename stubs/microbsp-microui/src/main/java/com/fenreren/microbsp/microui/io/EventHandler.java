package com.fenreren.microbsp.microui.io;

/**
 * Stand-in for the MicroUI BSP runtime's event handler of a display, the listener of the event
 * generators.
 */
public class EventHandler {

	private final SystemDisplay display;

	EventHandler(SystemDisplay display) {
		this.display = display;
	}
}
