/*
 * Combines the general record context with the license record context, and adds access to a
 * platform and a string identifier.
 */
package com.fenreren.microej.workbench.std.prefs;

import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.records.ILicenseRecordContext;
import com.fenreren.microej.workbench.std.records.IRecordContext;

public interface IPreferenceRecordContext extends IRecordContext, ILicenseRecordContext
{

	Platform getPlatform();

	String getUID();
	
}
