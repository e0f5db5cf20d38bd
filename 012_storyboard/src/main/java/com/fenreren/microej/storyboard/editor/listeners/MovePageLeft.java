/*
 * On selection, calls movePageLeft on the model held by the controller, going past the
 * controller's own methods. The event is ignored. One listener is cached and rebuilt only for a
 * different controller.
 */
package com.fenreren.microej.storyboard.editor.listeners;

import com.fenreren.microej.storyboard.Controller;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class MovePageLeft implements SelectionListener {

	Controller control;

	private static MovePageLeft instance;

	public static MovePageLeft getInstance(Controller control) {
		if (instance == null || instance.control != control) {
			instance = new MovePageLeft(control);
		}
		return instance;
	}

	private MovePageLeft(Controller control) {
		this.control = control;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		control.model.movePageLeft();
	}
}
