/*
 * Applies the inherited SimpleCopier behaviour to Toolchain artifacts through getManagedType.
 */
package com.fenreren.mam.artifact;

import com.fenreren.mam.IArtifact;

public class ToolchainCopier extends SimpleCopier {

	@Override
	public Class<? extends IArtifact> getManagedType() {
		return Toolchain.class;
	}

}
