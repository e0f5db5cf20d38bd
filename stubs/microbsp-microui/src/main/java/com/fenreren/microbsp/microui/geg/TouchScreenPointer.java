package com.fenreren.microbsp.microui.geg;

import com.fenreren.microbsp.microui.io.SystemDisplay;

/**
 * Stand-in for the MicroUI BSP runtime's touch screen pointer event generator, over a display.
 */
public class TouchScreenPointer extends EventGenerator {

	private final SystemDisplay display;

	public TouchScreenPointer(SystemDisplay display) {
		this.display = display;
	}
}
