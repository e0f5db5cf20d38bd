/*
 * Holds a display name, a URL and a category for one documentation resource; the File constructors
 * turn the file into a URL first, and if that fails they log the error and keep a null URL.
 * Equality and hashing look only at the printable name, so two entries sharing a name but
 * differing in URL or category count as equal.
 */
package com.fenreren.microej.documentation;

import com.fenreren.microej.Activator;
import com.fenreren.microej.CommonMessages;
import com.fenreren.microej.tools.PluginToolBox;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.osgi.util.NLS;

public class Documentation extends AbstractDocumentation implements IDocumentation {

	/** print name of the doc */
	private final String name;
	/** the url of resource */
	private final URL url;
	/** category of the doc */
	private final String category;

	public Documentation(String name, URL url) {
		// Without a category the entry falls under "Documentation".
		this(name, url, "Documentation");
	}

	public Documentation(String name, URL url, String category) {
		this.name = name;
		this.url = url;
		this.category = category;
	}

	public Documentation(File file) {
		// The printable name is the file name with its extension, e.g. "guide.pdf".
		this(file.getName(), file, "Documentation");
	}

	public Documentation(String name, File file, String category) {
		this.name = name;
		URL url;
		try {
			url = file.toURI().toURL();
		} catch (MalformedURLException e) {
			PluginToolBox.log(Activator.getDefault(), "com.fenreren.microej", //$NON-NLS-1$
					NLS.bind(CommonMessages.Message_ErrorOpeningDocument, file), e);
			// Callers of getURL must expect null for a file that could not be converted.
			url = null;
		}
		this.url = url;
		this.category = category;
	}

	/**
	 * 
	 * @return the name of the documentation
	 */
	@Override
	public String getPrintableName() {
		return this.name;
	}

	/**
	 * 
	 * @return the url of the resource in the doc
	 */
	@Override
	public URL getURL() {
		return this.url;
	}

	/**
	 * 
	 * @return the category of the documentation
	 */
	@Override
	public String getCategory() {
		return this.category;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		try {
			// Any object that is not an IDocumentation throws ClassCastException here and so
			// yields false.
			return equals((IDocumentation) obj);
		} catch (ClassCastException e) {
			return false;
		}
	}

	public boolean equals(IDocumentation documentation) {
		return getPrintableName().equals(documentation.getPrintableName());
	}

	@Override
	public int hashCode() {
		// Uses the same name as equals, so equal entries hash alike.
		return getPrintableName().hashCode();
	}

}
