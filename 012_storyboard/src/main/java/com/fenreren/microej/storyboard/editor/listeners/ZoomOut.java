/*
 * Calls zoomOut on the view's canvas, reached through the controller, each time the bound widget
 * is selected. The event is ignored and no errors are caught. getInstance keeps one listener,
 * rebuilt only for a different controller.
 */
package com.fenreren.microej.storyboard.editor.listeners;

import com.fenreren.microej.storyboard.Controller;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ZoomOut implements SelectionListener {

	Controller control;

	private static ZoomOut instance;

	public static ZoomOut getInstance(Controller control) {
		if (instance == null || instance.control != control) {
			instance = new ZoomOut(control);
		}
		return instance;
	}

	private ZoomOut(Controller control) {
		this.control = control;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		control.view.canvas.zoomOut();
	}

}
