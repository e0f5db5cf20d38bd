/*
 * Claims files with the "tc" extension and builds each Toolchain fragment from its release
 * properties alone, without using the artifact file.
 */
package com.fenreren.mam.artifact;

import com.fenreren.mam.InvalidArtifactException;

import java.io.File;
import java.util.Properties;

public class ToolchainFactory extends FragmentFactory {

	@Override
	public String getFileExtension() {
		return "tc";
	}
	
	@Override
	protected Fragment newFragment(File artifact, Properties releaseProperties)
			throws InvalidArtifactException {
		return new Toolchain(releaseProperties);
	}


}
