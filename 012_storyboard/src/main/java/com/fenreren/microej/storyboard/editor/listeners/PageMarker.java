/*
 * On each selection, calls setStartsGroup on the model, passing the page the model itself reports
 * as current. The event's data is not used. One listener is shared per model instance through
 * getInstance.
 */
package com.fenreren.microej.storyboard.editor.listeners;

import com.fenreren.microej.storyboard.models.StoryModel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class PageMarker implements SelectionListener {

	StoryModel fModel;

	private static PageMarker instance;

	public static PageMarker getInstance(StoryModel model) {
		if (instance == null || instance.fModel != model) {
			instance = new PageMarker(model);
		}
		return instance;
	}

	private PageMarker(StoryModel model) {
		fModel = model;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		fModel.setStartsGroup(fModel.getCurrentPage());
	}
}
