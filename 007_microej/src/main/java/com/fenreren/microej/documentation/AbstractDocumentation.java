/*
 * Opens a documentation's URL in the system external editor from the active workbench page. open
 * converts the URL to a URI and passes it to openExternal. A failure in either step goes to log,
 * which formats the error-opening-document message with the address and records it as an error
 * status in the plugin log.
 */
package com.fenreren.microej.documentation;

import com.fenreren.microej.Activator;
import com.fenreren.microej.CommonMessages;

import java.net.URI;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.ide.IDE;

public abstract class AbstractDocumentation  implements IDocumentation {
	@Override
	public void open() {
		URL fdocumentURL = getURL();
		try {
			// URL.toURI throws URISyntaxException for addresses that are not valid URIs; the catch
			// logs the URL text instead of letting it propagate.
			openExternal(fdocumentURL.toURI());
		} catch (Exception e) {
			log(fdocumentURL.toString(), e);
		}
	}
	
	private void openExternal(URI furi) {
		IWorkbenchPage workbenchPage = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			IDE.openEditor(workbenchPage, furi, IEditorRegistry.SYSTEM_EXTERNAL_EDITOR_ID, false);
		} catch (Exception e) {
			log(furi.toString(), e);
		}
	}
	
	private void log(String furl, Throwable e) {
		String msg = NLS.bind(CommonMessages.Message_ErrorOpeningDocument, furl);
		Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.fenreren.microej", msg, e));
	}

}
