/*
 * Contract for importing a file tree or archive into a repository, yielding a package of type F.
 */
package com.fenreren.microej.solid;

import java.io.File;
import java.io.IOException;

public interface SolidPackager<F> {

	F packageArchive(File archiveFile, SolidRepository repository) throws IOException;

	F packageFS(File file, SolidRepository repository) throws IOException;

}
