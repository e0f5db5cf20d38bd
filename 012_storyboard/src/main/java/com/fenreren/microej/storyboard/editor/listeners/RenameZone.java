/*
 * Triggers the controller's rename of the active zone from two gestures, selecting the bound
 * widget and double-clicking it, because the class is registered as both a selection and a mouse
 * listener. Single presses, releases and default selection are ignored.
 */
package com.fenreren.microej.storyboard.editor.listeners;

import com.fenreren.microej.storyboard.Controller;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class RenameZone implements SelectionListener, MouseListener {

	Controller control;

	private static RenameZone instance;

	public static RenameZone getInstance(Controller control) {
		if (instance == null || instance.control != control) {
			instance = new RenameZone(control);
		}
		return instance;
	}

	private RenameZone(Controller control) {
		this.control = control;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		control.renameActiveZone();
	}

	public void mouseDoubleClick(MouseEvent e) {
		control.renameActiveZone();
	}

	public void mouseDown(MouseEvent e) {
	}

	public void mouseUp(MouseEvent e) {
	}
}
