package com.fenreren.microej.technology.editors.manifest.listener;

import com.fenreren.microej.technology.editors.manifest.ManifestEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * Listener used to display problem markers in {@code .mf} file during edition.
 */
public class InputChangedListener implements IPropertyListener {

	/**
	 * The problem marker identifier.
	 */
	private static final String MARKER_ID = "com.fenreren.microej.technology.editors.manifestEditorMarker"; //$NON-NLS-1$

	/**
	 * A Unix line separator string ("\n").
	 */
	private static final String UNIX_LINE_SEPARATOR = "\n"; //$NON-NLS-1$

	/**
	 * A Windows line separator string ("\r\n").
	 */
	private static final String WINDOWS_LINE_SEPARATOR = "\r\n"; //$NON-NLS-1$

	/**
	 * A space string.
	 */
	private static final String SPACE_AS_STRING = " "; //$NON-NLS-1$

	/**
	 * A colon character.
	 */
	private static final char COLON = ':';

	/**
	 * Characters allowed in a manifest entry name.
	 */
	private static final String MANIFEST_ENTRY_REGEX = "[a-zA-Z0-9\\-_]+"; //$NON-NLS-1$

	/**
	 * Error message to indicate to the user that the colon must not be preceded by spaces.
	 */
	private static final String ERROR_NO_SPACE_BEFORE_COLON = "Colon must not be preceded by spaces."; //$NON-NLS-1$

	/**
	 * Error message to indicate to the user that the colon must be followed by one space only.
	 */
	private static final String ERROR_SPACE_AFTER_COLON = "Colon must be followed by one space."; //$NON-NLS-1$

	/**
	 * Error message to indicate to the user that the manifest file must end with a new line.
	 */
	private static final String ERROR_MISSING_NEW_LINE = "Manifest must be terminated by a line break."; //$NON-NLS-1$

	/**
	 * Constructor.
	 */
	public InputChangedListener() {
		// no-op
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.IPropertyListener#propertyChanged(java.lang.Object,
	 * int)
	 */
	@Override
	public void propertyChanged(Object source, int propId) {
		// Runs only when the dirty state of a ManifestEditor changes, not on every keystroke, so
		// markers reflect the text at that moment.
		// Only inputs backed by a workspace file can hold markers.
		if (propId == IEditorPart.PROP_DIRTY && source instanceof ManifestEditor
				&& ((ManifestEditor) source).getEditorInput() instanceof IFileEditorInput) {
			ManifestEditor editor = (ManifestEditor) source;
			// Get the document for the editor
			IDocumentProvider documentProvider = editor.getDocumentProvider();
			IDocument document = documentProvider.getDocument(editor.getEditorInput());

			// Get the content of the document
			String content = document.get();
			// Lines of a CRLF file keep their trailing "\r". split drops trailing empty strings,
			// so "A: b\n" gives one element and "\n" gives none.
			String[] lines = document.get().split(UNIX_LINE_SEPARATOR);
			// Get the resource whose markers need to be updated
			IFile manifest = ((IFileEditorInput) editor.getEditorInput()).getFile();

			// Remove the previous markers from the source Manifest file.
			clearMarkers(manifest);

			// Check for spaces before/after colon
			this.checkSpacesBeforeAndAfterColon(manifest, content, lines);

			// Check if line breaks exist at the end of the file
			this.checkEndsWithNewLine(manifest, content, lines);

		}
	}

	/**
	 * Check for spaces before/after colon.
	 *
	 * @param manifest
	 *            handle on file which marker would be added to.
	 * @param content
	 *            the {@link String} that represents the document to check.
	 * @param lines
	 *            the {@link String}[] that represents the lines of the document to check.
	 */
	private void checkSpacesBeforeAndAfterColon(IFile manifest, String content, String[] lines) {
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];

			// A line can be continued in the next line by placing a
			// single space at the beginning of the next line.
			if (line.startsWith(SPACE_AS_STRING)) {
				// Continuation lines hold part of the previous value, so a colon in them is not a
				// separator.
				continue;
			}

			// Get the colon index
			int colonIndex = line.indexOf(COLON);

			// Lines without an entry name before a colon (e.g. blank lines) are not checked
			if (colonIndex < 1) {
				// Skips lines with no colon (-1) and lines starting with a colon (0), where there
				// is no name character to check.
				continue;
			}

			// Check for no space before colon
			String beforeColon = line.substring(colonIndex - 1, colonIndex);
		    // Only the single character before the colon is tested, so "Name :" and "Name.:" are
		    // both flagged.
		    if (! beforeColon.matches(MANIFEST_ENTRY_REGEX)) {
		    	// The array index is 0-based and marker lines are 1-based.
		    	createMarker(manifest, i + 1, ERROR_NO_SPACE_BEFORE_COLON, IMarker.SEVERITY_ERROR);
		    }


		    // Check for one space after colon
			String afterColon = line.substring(colonIndex + 1);
			// Requires exactly one space and then a non-space. Since "." does not match "\r", the
			// optional trailing \s accepts CRLF lines; "Name:", "Name: " and "Name:  x" fail.
			if (! afterColon.matches(SPACE_AS_STRING + "[^ ].*\\s?")) { //$NON-NLS-1$
				createMarker(manifest, i + 1, ERROR_SPACE_AFTER_COLON, IMarker.SEVERITY_ERROR);
			}

		}
	}

	/**
	 * Check the file ends with at least one line break.
	 *
	 * @param manifest
	 *            handle on file which marker would be added to.
	 * @param content
	 *            the {@link String} that represents the document to check.
	 * @param lines
	 *            the {@link String}[] that represents the lines of the document to check.
	 */
	private void checkEndsWithNewLine(IFile manifest, String content, String[] lines) {
		// The length check covers content made only of newlines, such as "\n", which splits to an
		// empty array.
		if ((!content.isEmpty()) && (lines.length > 0) && (!lines[lines.length - 1].isEmpty()) &&
			(! content.endsWith(UNIX_LINE_SEPARATOR) && ! content.endsWith(WINDOWS_LINE_SEPARATOR))) {
			// Reported on the last line (1-based).
			createMarker(manifest, lines.length, ERROR_MISSING_NEW_LINE, IMarker.SEVERITY_ERROR);
		}
	}

	/**
	 * Delete all problem markers from provided resource.
	 */
	private void clearMarkers(IResource resource) {
		try {
			// Removes only markers of this type and its subtypes. Failures are ignored so
			// validation still runs.
			resource.deleteMarkers(MARKER_ID, true, IResource.DEPTH_INFINITE);
		} catch (CoreException e) {
			// no-op
		}
	}

	/**
	 * Add a marker on the specified line of the resource.
	 *
	 * @param resource
	 * @param lineNumber
	 * @param message
	 * @param severity
	 *            one of {@link IMarker#SEVERITY_INFO} {@link IMarker#SEVERITY_WARNING}
	 *            {@link IMarker#SEVERITY_ERROR}
	 */
	private void createMarker(IResource resource, int lineNumber, String message, int severity) {
		try {
			// Attributes are set one by one; on failure the marker may be created without all of
			// them.
			IMarker marker = resource.createMarker(MARKER_ID);
			marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
			marker.setAttribute(IMarker.MESSAGE, message);
			marker.setAttribute(IMarker.SEVERITY, severity);
		} catch (CoreException e) {
			// no-op
		}
	}

}
