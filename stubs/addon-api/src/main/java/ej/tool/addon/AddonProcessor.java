/*
 * Stand-in for the add-on processor API ej.tool.addon (not served by any registry): only the
 * members the add-on processor library (029, 008) and processors call.
 */
package ej.tool.addon;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

/**
 * An add-on processor, found with {@link java.util.ServiceLoader} (a
 * META-INF/services/ej.tool.addon.AddonProcessor entry in its jar).
 */
public interface AddonProcessor {

	enum ExecutionKind {
		Full, Incremental
	}

	/**
	 * @return the processor id, which names its output folder.
	 */
	String getId();

	/**
	 * @return the kind of folder the output goes to (null for {@link FolderKind#MainJava}).
	 */
	FolderKind getPreferredOutputFolderKind();

	/**
	 * @return the filter choosing the deltas given to the processor (null for all).
	 */
	FilenameFilter getDeltaFilter(JavaProject project);

	/**
	 * Processes the deltas and writes into the output folder.
	 *
	 * @return the markers found (may be null)
	 */
	List<Marker> execute(ExecutionKind kind, JavaProject project, List<Delta> deltas, File outputFolder);
}
