/*
 * Represents a documentation file under a parent entity; it opens in the system's external editor
 * and is identified by its file name. Failures while building the URL or opening the editor are
 * logged to the plug-in log rather than thrown.
 */
package com.fenreren.microej.workbench.std.filesystem.nodes;

import com.fenreren.microej.documentation.IDocumentation;
import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.std.Activator;

import java.io.File;
import java.net.URI;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.ide.IDE;

/**
 * A microEJ document
 */
public class Document extends MicroEJEntity implements IDocumentation {
	public MicroEJEntity parent;

	public Document(MicroEJEntity parent, File file) {
		super(file);
		this.parent = parent;
	}

	/**
	 * Returns null when the file path cannot be turned into a URL, after logging the error.
	 */
	public URL getURL() {
		try {
			URI uri = this.file.toURI();
			return uri.toURL();
		} catch (Exception e) {
			Activator.log(CommonMessages.Message_ErrorOpeningDocument, e);
			return null;
		}
	}

	@Override
	public String getPrintableName() {
		return this.file.getName();
	}

	public String getCategory() {
		return "Documentation"; //$NON-NLS-1$
	}

	/**
	 * Any non-null object is cast to IDocumentation; an object that is not documentation fails the
	 * cast and yields false, otherwise file names are compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		try {
			return equals((IDocumentation) o);
		} catch (ClassCastException e) {
		}
		return false;
	}

	public void open() {
		URL documentURL = getURL();
		try {
			openExternal(documentURL.toURI());
		} catch (Exception e) {
			log(documentURL.toString(), e);
		}
	}

	private void openExternal(URI uri) {
		IWorkbenchPage page = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			// The editor id selects the operating system's external editor, so the file opens
			// outside the workbench.
			IDE.openEditor(page, uri, "org.eclipse.ui.systemExternalEditor", false); //$NON-NLS-1$
		} catch (Exception e) {
			log(uri.toString(), e);
		}
	}

	private void log(String url, Throwable e) {
		String message = NLS.bind(CommonMessages.Message_ErrorOpeningDocument, url);
		Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.fenreren.microej.workbench.std", message, e)); //$NON-NLS-1$
	}

	public boolean equals(IDocumentation documentation) {
		return getPrintableName().equals(documentation.getPrintableName());
	}

	@Override
	public int hashCode() {
		// Hashes the same file name that equals compares, so documents that are equal share a hash
		// code.
		return getPrintableName().hashCode();
	}

	@Override
	public String toString() {
		return getPrintableName();
	}
}
