/*
 * Describes an xpf platform element for NewJavaPlatformTask: it reports edition "PRO" and accepts
 * a referenced platform only when its resolved infos carry that edition.
 */
package com.fenreren.microej.workbench.pro;

import com.fenreren.microej.workbench.std.AbstractPlatformType;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.Reference;

public class XPFType extends AbstractPlatformType {
	
	@Override
	public String getEdition() {
		return "PRO";
	}
	
	@Override
	protected PlatformInfos getReferencedInfos(final Reference reference) {
		final PlatformInfos infos = super.getReferencedInfos(reference);
		final String edition = infos.getEdition();
		// A missing edition is rejected too, while "pro" or "Pro" passes because case is ignored.
		if (edition == null || !edition.equalsIgnoreCase("PRO")) {
			throw new BuildException(reference.getRefId() + " does not denote an xpf");
		}
		return infos;
	}
}
