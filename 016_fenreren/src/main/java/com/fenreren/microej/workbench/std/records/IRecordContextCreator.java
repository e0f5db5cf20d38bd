package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.filesystem.nodes.VD;

/**
 * May return null, as NullRecordContextCreator always does.
 */
public interface IRecordContextCreator {

	/**
	 * creates the record context for a VD node
	 * @param vdNode a VD node
	 * @return the expected IRecordContext for the specified vdNode
	 */
	public IRecordContext newVDRecordContext(VD vdNode);

}
