/*
 * Supplies a record context for each VD node: every call to newVDRecordContext wraps the given VD
 * in a new PlatformRecordContext.
 */
package com.fenreren.microej.workbench.std.prefs;

import com.fenreren.microej.workbench.std.filesystem.nodes.VD;
import com.fenreren.microej.workbench.std.records.IRecordContext;
import com.fenreren.microej.workbench.std.records.IRecordContextCreator;

public class PreferencesRecordContextCreator implements IRecordContextCreator {

	@Override
	public IRecordContext newVDRecordContext(VD dsb) {
		return new PlatformRecordContext(dsb);
	}

}
