package com.fenreren.microej.microui;

import com.fenreren.microbsp.microui.SystemMicroUI;
import com.fenreren.microbsp.microui.geg.SystemButtons;
import com.fenreren.microbsp.microui.geg.SystemCommand;
import com.fenreren.microbsp.microui.io.SystemDisplay;
import com.fenreren.microbsp.microui.io.SystemInputPump;

/**
 * This class implements the user-side contract defined by {@link SystemMicroUI}
 * 
 * It provides the SystemMicroUI library w/ the necessary hooks.
 * 
 */

public class SystemMicroUIImpl extends SystemMicroUI {
	
	private SystemCommand commands;
	private SystemInputPump inputPump;
	private SystemButtons buttons;	
	private SystemDisplay display;
	
	@Override
	public void init() {
		
		//Initialize the display
		display = new SystemDisplay(0);
		display.setPriority(5);
		
		//Initialize the input pump
		inputPump = new SystemInputPump();		
		// The input pump gets the same priority as the display, 5.
		inputPump.setPriority(5);
		inputPump.addToSystemPool();

		//Commands
		commands = new SystemCommand();		 
		commands.addToSystemPool();
		// Commands and buttons hand their events to the display's event serializer, so the display
		// must be created before either of them.
		commands.setEventHandler(display.getEventSerializer());	
		
		//Buttons
		buttons = new SystemButtons(0);
		buttons.addToSystemPool();
		buttons.setEventHandler(display.getEventSerializer());
	}
}
