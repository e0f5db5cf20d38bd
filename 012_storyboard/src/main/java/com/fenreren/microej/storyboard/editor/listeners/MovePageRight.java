/*
 * On selection, calls movePageRight on the model held by the controller, going past the
 * controller's own methods. The event is ignored. One listener is cached and rebuilt only for a
 * different controller.
 */
package com.fenreren.microej.storyboard.editor.listeners;

import com.fenreren.microej.storyboard.Controller;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class MovePageRight implements SelectionListener {

	Controller control;

	private static MovePageRight instance;

	public static MovePageRight getInstance(Controller control) {
		if (instance == null || instance.control != control) {
			instance = new MovePageRight(control);
		}
		return instance;
	}

	private MovePageRight(Controller control) {
		this.control = control;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		control.model.movePageRight();
	}
}
