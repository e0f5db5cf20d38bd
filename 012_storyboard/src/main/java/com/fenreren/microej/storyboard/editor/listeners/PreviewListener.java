/*
 * Double-clicking the widget this mouse listener is attached to makes the controller move to the
 * target; presses and releases alone do nothing. A StoryboardException from that move is shown in
 * an error box on the action widget's shell and does not reach the event loop.
 */
package com.fenreren.microej.storyboard.editor.listeners;

import com.fenreren.microej.storyboard.Controller;
import com.fenreren.microej.storyboard.StoryboardException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.MessageBox;

public class PreviewListener implements MouseListener {

	Controller control;

	private static PreviewListener instance;

	public static PreviewListener getInstance(Controller control) {
		if (instance == null || instance.control != control) {
			instance = new PreviewListener(control);
		}
		return instance;
	}

	private PreviewListener(Controller control) {
		this.control = control;
	}

	public void mouseDoubleClick(MouseEvent e) {
		try {
			control.moveToTarget();
		} catch (StoryboardException e1) {
			MessageBox error = new MessageBox(control.view.action.getShell(), SWT.ICON_ERROR);
			error.setMessage(e1.getMessage());
			error.open();
		}
	}

	public void mouseDown(MouseEvent e) {
	}

	public void mouseUp(MouseEvent e) {
	}
}
