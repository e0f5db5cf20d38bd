/*
 * Deletes the model's current page each time the bound widget is selected, with no confirmation
 * step and no error handling. getInstance shares one listener, replaced only when a different
 * model is passed in.
 */
package com.fenreren.microej.storyboard.editor.listeners;

import com.fenreren.microej.storyboard.models.StoryModel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class DeletePage implements SelectionListener {

	StoryModel fModel;

	private static DeletePage instance;

	public static DeletePage getInstance(StoryModel model) {
		if (instance == null || instance.fModel != model) {
			instance = new DeletePage(model);
		}
		return instance;
	}

	private DeletePage(StoryModel model) {
		fModel = model;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		fModel.deleteCurrentPage();
	}
}
