/*
 * Platform artifact built from release properties, whose toStringType label reads "Extensible
 * Platform".
 */
package com.fenreren.mam.artifact.platform;

import com.fenreren.mam.InvalidArtifactException;

import java.util.Properties;

public class XPF extends AbstractPlatform {

	public XPF(Properties properties) throws InvalidArtifactException {
		super(properties);
	}

	@Override
	protected String toStringType() {
		return "Extensible Platform";
	}

}
