/*
 * Contract for rebuilding files of a package F from a repository, or reading its path mapping.
 */
package com.fenreren.microej.solid;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public interface SolidUnpackager<F> {

	File unpackage(F pack, SolidRepository repository) throws IOException;

	Map<String, String> read(F pack) throws IOException;

}
