/*
 * Builds the ruler hover text for a line by collecting the messages of marker annotations whose
 * line attribute matches it; other annotation kinds are skipped.
 */
package com.fenreren.microej.technology.editors.manifest.configuration;

import java.util.Iterator;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.texteditor.MarkerAnnotation;

/**
 * This class specializes the way annotations and markers information are
 * displayed in editor's hovers. It only displays markers' messages when
 * hovering a line with markers.
 */
public class MarkerAnnotationHover implements IAnnotationHover {

	private static final String DEFAULT_ERROR_MARKER_MESSAGE = "Manifest syntax error."; //$NON-NLS-1$;

	@Override
	public String getHoverInfo(ISourceViewer sourceViewer, int lineNumber) {

		int realLineNumber = lineNumber + 1;

		StringBuilder builder = new StringBuilder();
		Iterator<Annotation> annotationIterator = sourceViewer.getAnnotationModel().getAnnotationIterator();
		while (annotationIterator.hasNext()) {
			Annotation next = annotationIterator.next();
			if (next instanceof MarkerAnnotation) {
				MarkerAnnotation markerAnnot = (MarkerAnnotation) next;
				IMarker marker = markerAnnot.getMarker();
				// A marker without a line attribute reads as 0 and so never matches, since
				// realLineNumber is at least 1.
				int markerLineNumber = marker.getAttribute("lineNumber", 0);
				if (markerLineNumber == realLineNumber) {
					if (builder.length() != 0) {
						builder.append(System.lineSeparator());
					}
					// Several messages on one line are joined by line separators; a marker without
					// a message shows the default text.
					builder.append(marker.getAttribute("message", DEFAULT_ERROR_MARKER_MESSAGE));
				}
			}
		}

		String text = builder.toString();
		if (!text.isEmpty()) {
			return text;
		}

		// With no matching marker, null is returned and no hover is shown.
		return null;
	}
}
