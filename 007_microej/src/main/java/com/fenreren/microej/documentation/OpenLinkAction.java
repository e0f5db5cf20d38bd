package com.fenreren.microej.documentation;

import com.fenreren.microej.Activator;
import com.fenreren.microej.CommonMessages;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

/**
 * Represents an action to open an URL in the default external browser
 */
public class OpenLinkAction  implements Resource {
	
	private final String url;
	private final String message;
	private final String category;
	
	/**
	 * Creates an action
	 * @param message the printable name
	 * @param url the URL of the link
	 * @param category the category
	 */
	public OpenLinkAction(String message, String url, String category) {
		this.message = message;
		this.url = url;
		this.category = category;
	}
	
	
	@Override
	public String getPrintableName() {
		return message;
	}

	@Override
	public String getCategory() {
		return category;
	}
	
	@Override
	public void open() {
		// The link is opened through the workbench browser support.
		IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
		try {
			IWebBrowser browser = support.createBrowser(null);
			// The URL string is parsed only here, so a malformed link is found when opening and is
			// logged, not thrown from the constructor.
			browser.openURL(new URL(url));
		} catch (PartInitException e) {
			log(url, e);
		} catch (MalformedURLException e) {
			log(url, e);
		}
	}

	/**
	 * Logs under the link message, with the URL bound into the text.
	 */
	private void log(String furl, Throwable e) {
		String msg = NLS.bind(CommonMessages.Message_ErrorOpeningLink, furl);
		Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.fenreren.microej", msg, e));
	}
	
}
