/*
 * Inputs that GetPropertiesTaskIntern.execute reads for the getProperties task.
 */
package com.fenreren.microej.workbench.pro.arch;

import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.microejtools.CommonOptions;

/**
 * Parameters for the task <code>getProperties</code>.
 *
 */
public class GetPropertiesOptions extends CommonOptions {

	public String workspace;
	public PlatformInfos platformInfos;
	public boolean acceptCompatible;
	/**
	 * Execute rewrites this field in place: null becomes empty, and a missing trailing dot is
	 * appended.
	 */
	public String prefix;

}
