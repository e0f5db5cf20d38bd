/*
 * Context creator that gives VD nodes no context: newVDRecordContext always returns null.
 */
package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.filesystem.nodes.VD;

public class NullRecordContextCreator implements IRecordContextCreator {

	@Override
	public IRecordContext newVDRecordContext(VD vdNode) {
		return null;
	}

}
