/*
 * Platform artifact built from release properties, whose toStringType label reads "Java Platform".
 */
package com.fenreren.mam.artifact.platform;

import com.fenreren.mam.InvalidArtifactException;

import java.util.Properties;

public class JPF extends AbstractPlatform {

	public JPF(Properties properties) throws InvalidArtifactException {
		super(properties);
	}

	@Override
	protected String toStringType() {
		return "Java Platform";
	}

}
