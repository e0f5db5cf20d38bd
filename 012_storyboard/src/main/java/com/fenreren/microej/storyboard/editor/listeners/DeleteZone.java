/*
 * Removes the active zone from the current page through the controller when the bound widget is
 * selected. A StoryboardException from the controller does not propagate. Its message appears in
 * an error box parented to the shell of the view's action widget, and the handler does nothing
 * else.
 */
package com.fenreren.microej.storyboard.editor.listeners;

import com.fenreren.microej.storyboard.Controller;
import com.fenreren.microej.storyboard.StoryboardException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

public class DeleteZone implements SelectionListener {

	Controller control;

	private static DeleteZone instance;

	public static DeleteZone getInstance(Controller control) {
		if (instance == null || instance.control != control) {
			instance = new DeleteZone(control);
		}
		return instance;
	}

	private DeleteZone(Controller control) {
		this.control = control;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		try {
			control.removeActiveZoneFromPage();
		} catch (StoryboardException e1) {
			MessageBox error = new MessageBox(control.view.action.getShell(), SWT.ICON_ERROR);
			error.setMessage(e1.getMessage());
			error.open();
		}
	}
}
