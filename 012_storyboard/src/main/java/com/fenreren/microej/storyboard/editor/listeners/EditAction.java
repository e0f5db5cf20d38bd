/*
 * Starts editing the action through the controller on selection. If the controller throws a
 * StoryboardException, the stack trace is printed and the message is shown in an error box on the
 * action widget's shell, which blocks until the user closes it.
 */
package com.fenreren.microej.storyboard.editor.listeners;

import com.fenreren.microej.storyboard.Controller;
import com.fenreren.microej.storyboard.StoryboardException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

public class EditAction implements SelectionListener {

	Controller control;

	/**
	 * Shared across calls, and replaced whenever getInstance receives a controller other than the
	 * stored one.
	 */
	private static EditAction instance;

	public static EditAction getInstance(Controller control) {
		if (instance == null || instance.control != control) {
			instance = new EditAction(control);
		}
		return instance;
	}

	private EditAction(Controller control) {
		this.control = control;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		try {
			control.editAction();
		} catch (StoryboardException e1) {
			e1.printStackTrace();
			MessageBox error = new MessageBox(control.view.action.getShell(), SWT.ICON_ERROR);
			error.setMessage(e1.getMessage());
			error.open();
		}
	}
}
