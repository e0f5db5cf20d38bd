package com.fenreren.microej.tools;

import com.fenreren.microej.Activator;
import com.fenreren.microej.CommonMessages;

import java.net.URI;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.ide.IDE;

/**
 * An action to open a URL in an external viewer/browser.
 * 
 * @see URL
 */
public class OpenDocumentationAction extends Action {

	public URL documentURL;

	/**
	 * Create a new OpenDocumentationAction.
	 */
	public OpenDocumentationAction(URL documentURL) {
		this.documentURL = documentURL;
	}

	@Override
	public void run() {
		try {
			// toURI throws for URLs that are not valid URIs, such as ones with unencoded spaces.
			// The error is logged with the URL and never reaches the caller.
			openExternal(documentURL.toURI());
		} catch (Exception e) {
			log(NLS.bind(CommonMessages.Message_ErrorOpeningDocument, documentURL.toString()), e);
		}
	}

	/**
	 * Open URI in an external viewer/browser
	 * 
	 * @param uri
	 *            the URI to open
	 */
	public static void openExternal(URI uri) {
		IWorkbenchPage page = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			// This editor id hands the URI to the operating system's default program instead of an
			// editor inside the workbench. false means the editor is not activated.
			IDE.openEditor(page, uri, "org.eclipse.ui.systemExternalEditor", false);
		} catch (Exception e) {
			log(NLS.bind(CommonMessages.Message_ErrorOpeningDocument, uri.toString()), e);
		}
	}

	/**
	 * Log an error in Activator log file
	 * 
	 * @param message
	 *            the message to log
	 */
	private static void log(String message, Throwable e) {
		Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.fenreren.microej", message, e));
	}
}
