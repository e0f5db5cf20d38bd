/*
 * Narrows a list of platform infos to those whose platform exists in the architecture and passes
 * the filter, keeping input order; infos with no matching platform are dropped.
 */
package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.util.ArrayList;
import java.util.List;

public class PlatformFilterHelper {

	public static List<PlatformInfos> acceptAll(MicroEJArchitecture<?> arch, IPlatformFilter platformFilter, List<PlatformInfos> platforms) {
		List<PlatformInfos> result = new ArrayList<PlatformInfos>();
		for (PlatformInfos pf : platforms) {
			Platform p = arch.getPlatform(pf);
			if (p!=null) {
				if (platformFilter.accept(p)) {
					result.add(pf);
				}
			}
		}
		return result;
	}

}
