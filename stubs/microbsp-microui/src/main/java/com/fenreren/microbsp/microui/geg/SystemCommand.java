package com.fenreren.microbsp.microui.geg;

/**
 * Stand-in for the MicroUI BSP runtime's command event generator.
 */
public class SystemCommand extends EventGenerator {

	public SystemCommand() {
	}
}
