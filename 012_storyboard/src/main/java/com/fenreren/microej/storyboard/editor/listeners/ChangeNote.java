/*
 * Forwards every text modification to the controller's note-changed handler without reading the
 * event. getInstance keeps one shared listener and builds a new one only when a different
 * controller is passed.
 */
package com.fenreren.microej.storyboard.editor.listeners;

import com.fenreren.microej.storyboard.Controller;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

public class ChangeNote implements ModifyListener {

	Controller control;

	private static ChangeNote instance;

	public static ChangeNote getInstance(Controller control) {
		if (instance == null || instance.control != control) {
			instance = new ChangeNote(control);
		}
		return instance;
	}

	private ChangeNote(Controller control) {
		this.control = control;
	}

	public void modifyText(ModifyEvent e) {
		control.noteChanged();
	}
}
