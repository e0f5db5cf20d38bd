/*
 * Reacts to a row selection in a zone table by telling the controller which zone becomes active.
 * It then repaints the canvas around both the old and the new active zone.
 */
package com.fenreren.microej.storyboard.editor.listeners;

import com.fenreren.microej.storyboard.Controller;
import com.fenreren.microej.storyboard.StoryboardException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;

public class ChangeZone implements SelectionListener {

	Controller control;

	private static ChangeZone instance;

	public static ChangeZone getInstance(Controller control) {
		if (instance == null || instance.control != control) {
			instance = new ChangeZone(control);
		}
		return instance;
	}

	private ChangeZone(Controller control) {
		this.control = control;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		// Taken before the change and joined with the area after it, so one redraw covers both
		// outlines; the redraw runs even when the controller throws.
		Rectangle rect = control.view.canvas.ActiveZoneToDisplay();
		try {
			// The controller receives the row index minus one: row 0 gives -1, row 3 gives 2.
			control.changeZone(((Table)(e.widget)).getSelectionIndex() - 1);
		} catch (StoryboardException e1) {
			MessageBox error = new MessageBox(control.view.action.getShell(), SWT.ICON_ERROR);
			error.setMessage(e1.getMessage());
			error.open();
		}
		rect.add(control.view.canvas.ActiveZoneToDisplay());
		control.view.canvas.redraw(rect);
	}

}
