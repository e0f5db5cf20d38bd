/*
 * Turns JAXB validation events into Eclipse problem markers on the resource behind an editor
 * input. The constructor resolves that resource and removes its existing problem markers, so each
 * new handler starts with none. handleEvent adds a warning or error marker for each new event.
 * clean deletes every problem marker on the resource and its descendants again.
 */
package com.fenreren.microej.workbench.pro.jpfconfiguration.xmlutils;

import javax.xml.bind.ValidationEvent;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;

public class EditorValidation implements CleanableValidationEventHandler {

	private final IResource	resource;

	public EditorValidation(IEditorInput input) {
		resource = input.getAdapter(IResource.class);
		if (resource == null)
			throw new NullPointerException();
		clean();
	}
	@Override
	public boolean handleEvent(ValidationEvent event) {
		try {
			final IMarker []markers = resource.findMarkers(IMarker.PROBLEM, false, IResource.DEPTH_INFINITE);
			for (final IMarker m: markers) {
				final String msg = (String) m.getAttribute(IMarker.MESSAGE);
				// An event is skipped when a marker with the same message and line already exists,
				// so one event reported twice gives a single marker.
				if (msg.equals(event.getMessage())) {
					final Integer lineNum = (Integer) m.getAttribute(IMarker.LINE_NUMBER);
					if (lineNum.equals(event.getLocator().getLineNumber()))
						return true;
				}
			}

			switch (event.getSeverity()) {
				case ValidationEvent.WARNING:
					createMarker(event, IMarker.SEVERITY_WARNING);
					break;
				case ValidationEvent.ERROR:
				case ValidationEvent.FATAL_ERROR:
					createMarker(event, IMarker.SEVERITY_ERROR);
					break;
				default:
			}
			return true;
		} catch (CoreException e) {
			// Returning false asks the JAXB provider to stop the current operation, because no
			// marker could be written.
			return false;
		}
	}

	private void createMarker(ValidationEvent event, int severity) throws CoreException {
		IMarker marker = resource.createMarker(IMarker.PROBLEM);
		marker.setAttribute(IMarker.MESSAGE, event.getMessage());
		marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
		marker.setAttribute(IMarker.SEVERITY, severity);
		marker.setAttribute(IMarker.LINE_NUMBER, event.getLocator().getLineNumber());
	}
	@Override
	public void clean() {
		try {
			for (final IMarker marker: resource.findMarkers(IMarker.PROBLEM, false, IResource.DEPTH_INFINITE))
				marker.delete();
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
}
