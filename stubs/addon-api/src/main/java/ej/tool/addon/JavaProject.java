/*
 * Stand-in for the add-on processor API ej.tool.addon (not served by any registry): only the
 * members the add-on processor library (029, 008) and processors call.
 */
package ej.tool.addon;

import java.io.File;
import java.util.List;

/**
 * A Java project as seen by an add-on processor.
 */
public interface JavaProject {

	File getProjectFolder();

	File getIvyModule();

	/**
	 * Returns the folders of the given kinds, in the order of the kinds.
	 */
	List<File> getFolders(FolderKind... kinds);

	List<File> getClasspath();
}
