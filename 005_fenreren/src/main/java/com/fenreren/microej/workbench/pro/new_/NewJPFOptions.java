/*
 * Holds the options for creating a JPF, extending CommonOptions. Every field is public, with no
 * checks or defaults beyond Java's.
 */
package com.fenreren.microej.workbench.pro.new_;

import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.microejtools.CommonOptions;

public class NewJPFOptions extends CommonOptions {

	public PlatformInfos xpfInfos;

	public String hpn;

	public String name;
	public String version;
	public String provider;
	public String workbenchMinVersion;
	public String vendorUrl;
	
	public boolean acceptCompatible;
	public String location;
	public String projectName;
	
}
