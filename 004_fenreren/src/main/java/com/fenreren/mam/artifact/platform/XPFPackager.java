/*
 * Packager registered for the XPF artifact type; getManagedType reports XPF so callers can select
 * it for that type.
 */
package com.fenreren.mam.artifact.platform;

import com.fenreren.mam.IArtifact;
import com.fenreren.mam.IArtifactPackager;

import java.io.File;

public class XPFPackager implements IArtifactPackager {

	@Override
	public Class<? extends XPF> getManagedType() {
		return XPF.class;
	}

	@Override
	public void doPackage(IArtifact fragment, File destdir) {
		throw new RuntimeException("Not Yet Implemented");
	}

}
