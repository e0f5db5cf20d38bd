/*
 * Passes each selection straight to the controller to raise the zone, without handling errors or
 * reading the event's data. getInstance returns one cached listener and rebuilds it when a new
 * controller is given.
 */
package com.fenreren.microej.storyboard.editor.listeners;

import com.fenreren.microej.storyboard.Controller;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class RaiseZone implements SelectionListener {
	Controller control;

	private static RaiseZone instance;

	public static RaiseZone getInstance(Controller control) {
		if (instance == null || instance.control != control) {
			instance = new RaiseZone(control);
		}
		return instance;
	}

	private RaiseZone(Controller control) {
		this.control = control;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		control.raiseZone();
	}
}
