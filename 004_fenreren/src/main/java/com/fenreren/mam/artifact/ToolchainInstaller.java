/*
 * Applies the inherited SimpleInstaller behaviour to Toolchain artifacts through getManagedType.
 */
package com.fenreren.mam.artifact;

public class ToolchainInstaller extends SimpleInstaller {

	@Override
	public Class<Toolchain> getManagedType() {
		return Toolchain.class;
	}

}
