/*
 * Asks the controller to import images when the bound widget is selected. A StoryboardException
 * raised during the import ends the handler with an error box showing the exception's message on
 * the action widget's shell. getInstance reuses one listener per controller.
 */
package com.fenreren.microej.storyboard.editor.listeners;

import com.fenreren.microej.storyboard.Controller;
import com.fenreren.microej.storyboard.StoryboardException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

public class ImportImages implements SelectionListener {

	Controller control;

	private static ImportImages instance;

	public static ImportImages getInstance(Controller control) {
		if (instance == null || instance.control != control) {
			instance = new ImportImages(control);
		}
		return instance;
	}

	private ImportImages(Controller control) {
		this.control = control;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		try {
			control.importImages();
		} catch (StoryboardException e1) {
			MessageBox error = new MessageBox(control.view.action.getShell(), SWT.ICON_ERROR);
			error.setMessage(e1.getMessage());
			error.open();
		}
	}
}
