/*
 * Routes each selection event to the controller's gesture change. When the controller rejects it
 * with a StoryboardException, the exception's message is shown in an error box on the shell of the
 * view's action widget. One shared instance serves every caller that passes the same controller.
 */
package com.fenreren.microej.storyboard.editor.listeners;

import com.fenreren.microej.storyboard.Controller;
import com.fenreren.microej.storyboard.StoryboardException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

public class ChangeGesture implements SelectionListener {

	Controller control;

	private static ChangeGesture instance;

	public static ChangeGesture getInstance(Controller control) {
		if (instance == null || instance.control != control) {
			instance = new ChangeGesture(control);
		}
		return instance;
	}

	private ChangeGesture(Controller control) {
		this.control = control;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		try {
			control.changeGesture();
		} catch (StoryboardException e1) {
			MessageBox error = new MessageBox(control.view.action.getShell(), SWT.ICON_ERROR);
			error.setMessage(e1.getMessage());
			error.open();
		}
	}
}
