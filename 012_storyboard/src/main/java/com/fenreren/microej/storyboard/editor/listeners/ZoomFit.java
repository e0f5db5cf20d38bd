/*
 * Calls zoomFit on the view's canvas, reached through the controller, whenever the bound widget is
 * selected. Nothing is caught or redrawn here. getInstance shares one listener, replaced only for
 * a different controller.
 */
package com.fenreren.microej.storyboard.editor.listeners;

import com.fenreren.microej.storyboard.Controller;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ZoomFit implements SelectionListener {
	Controller control;

	private static ZoomFit instance;

	public static ZoomFit getInstance(Controller control) {
		if (instance == null || instance.control != control) {
			instance = new ZoomFit(control);
		}
		return instance;
	}

	private ZoomFit(Controller control) {
		this.control = control;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		control.view.canvas.zoomFit();
	}

}
