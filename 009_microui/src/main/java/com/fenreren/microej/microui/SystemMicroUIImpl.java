/*
 * Builds the display, input pump, command source and touch pointer at startup, adds the input
 * sources to the system pool and sends command and touch events to the display's event handler.
 */
package com.fenreren.microej.microui;

import com.fenreren.microbsp.microui.SystemMicroUI;
import com.fenreren.microbsp.microui.geg.SystemCommand;
import com.fenreren.microbsp.microui.geg.TouchScreenPointer;
import com.fenreren.microbsp.microui.io.SystemDisplay;
import com.fenreren.microbsp.microui.io.SystemInputPump;

public class SystemMicroUIImpl extends SystemMicroUI {
	private SystemCommand commands;
	private SystemInputPump inputPump;
	private SystemDisplay display;
	private TouchScreenPointer touch;
	
	@Override
	public void init() {
			
			// Created first because the touch pointer is built from it and later steps call its
			// getEventHandler().
			display = new SystemDisplay(0, 100, -1L, true);
			display.setPriority(Thread.NORM_PRIORITY);

			inputPump = new SystemInputPump();
			inputPump.setPriority(Thread.NORM_PRIORITY);
			inputPump.addToSystemPool();

			commands = new SystemCommand();
			commands.addToSystemPool();
			commands.setListener(display.getEventHandler());
			
			touch = new TouchScreenPointer(display);
			touch.addToSystemPool();
			touch.setListener(display.getEventHandler());
	}

}
