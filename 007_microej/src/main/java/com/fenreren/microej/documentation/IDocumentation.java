package com.fenreren.microej.documentation;

import java.net.URL;

/**
 * Represents a documentation
 */
public interface IDocumentation extends Resource {

	/**
	 * The default category for documentation
	 */
	static final String DEFAULT_CATEGORY = "Documentation";

	/**
	 * Returns the URL of the documentation
	 * @return the URL
	 */
	URL getURL();

}
