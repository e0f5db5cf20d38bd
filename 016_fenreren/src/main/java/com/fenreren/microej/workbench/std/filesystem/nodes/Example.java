package com.fenreren.microej.workbench.std.filesystem.nodes;

import com.fenreren.microej.documentation.IDocumentation;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Properties;

/**
 * A MicroEJ example
 */
public class Example extends MicroEJEntity {

	public static final String KEY_TITLE = "title"; //$NON-NLS-1$
	public static final String KEY_KIND = "kind"; //$NON-NLS-1$
	public static final String KEY_DESCRIPTION = "description"; //$NON-NLS-1$
	public static final String KEY_CATEGORIES = "categories"; //$NON-NLS-1$
	public static final String KEY_MULTIPARTPREFIX = "multipartPrefix"; //$NON-NLS-1$

	public static String KIND_APPNOTE = "APPNOTE"; //$NON-NLS-1$
	public static String KIND_SAMPLE = "SAMPLE"; //$NON-NLS-1$
	public static String KIND_EXAMPLE = "EXAMPLE"; //$NON-NLS-1$
	public static String KIND_DEMO = "DEMO"; //$NON-NLS-1$
	public static String CATEGORY_OTHER = "Other"; //$NON-NLS-1$

	private Properties infos;
	private IDocumentation[] documents;
	private File[] multipartProjects;

	public Example(File exampleFile, Properties infos) {
		super(exampleFile);
		this.infos = infos;
	}

	public void setDocuments(IDocumentation[] documents) {
		this.documents = documents;
	}

	public IDocumentation[] getDocuments() {
		return this.documents;
	}

	public String getOriginalProjectName() {
		return this.file.getName();
	}

	public String getTitle() {
		return this.infos.getProperty(KEY_TITLE);
	}

	public String getDescription() {
		String description = this.infos.getProperty(KEY_DESCRIPTION);
		if (description == null) {
			return ""; //$NON-NLS-1$
		}
		return description;
	}

	/**
	 * A missing kind and "EXAMPLE" both become SAMPLE. The result is interned so callers can
	 * compare it with == against the KIND_ constants.
	 */
	public String getKind() {
		String kind = this.infos.getProperty(KEY_KIND);
		if (kind == null) {
			return KIND_SAMPLE;
		} else if (kind.equals(KIND_EXAMPLE)) {
			// "Example" kind is handled as "Sample"
			return KIND_SAMPLE;
		} else {
			// WARNING Use "intern()" to support '==' operator.
			return kind.intern();
		}
	}

	/**
	 * A missing categories property gives the single category "Other".
	 */
	public String[] getCategories() {
		String categories = this.infos.getProperty(KEY_CATEGORIES);
		if (categories == null) {
			return new String[] { CATEGORY_OTHER };
		} else {
			// Parts are not trimmed: "UI, Net" yields "UI" and " Net".
			return categories.split(","); //$NON-NLS-1$
		}
	}

	public String getMultiPartPrefix() {
		return this.infos.getProperty(KEY_MULTIPARTPREFIX);
	}

	/**
	 * Compute a new project name from a multi-part project prefix name.
	 * 
	 * @param project
	 * @param replacePrefix
	 * @return the new project name
	 */
	public String getNewProjectName(File project, String replacePrefix) {
		initialize();
		// compute a project name the directory name according to a replacing a prefix of the name
		// with the given prefix
		String prefix = getMultiPartPrefix();
		// Cuts prefix-length characters from the project name without checking them. For example,
		// prefix "foo-", project "foo-lib" and replacePrefix "bar-" give "bar-lib".
		return replacePrefix + project.getName().substring(prefix.length());
	}

	/**
	 * Returns the sibling projects sharing the multi-part prefix.
	 * 
	 * @return the multi-part projects
	 */
	public File[] getMultiPartProjects() {
		initialize();
		return this.multipartProjects;
	}

	/**
	 * Always throws without a prefix, even when siblings were already collected.
	 */
	private void initialize() {
		final String prefix = getMultiPartPrefix();
		if (prefix == null) {
			throw new IllegalArgumentException();
		}
		if (this.multipartProjects != null) {
			return;
		}
		// Collect sibling with the same prefix
		File mainProjectDir = this.file;
		final String mainProjectName = mainProjectDir.getName();
		// The main project name need only contain the prefix, while siblings must start with it.
		if (mainProjectName.indexOf(prefix) == -1) {
			throw new IllegalArgumentException();
		}
		File parentDir = mainProjectDir.getParentFile();
		// Siblings exclude the main project itself. A null listing (I/O error) is left uncached,
		// so the next call scans again.
		this.multipartProjects = parentDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				if (!name.equals(mainProjectName) && (name.startsWith(prefix))) {
					return true;
				} else {
					return false;
				}
			}
		});
	}
}
