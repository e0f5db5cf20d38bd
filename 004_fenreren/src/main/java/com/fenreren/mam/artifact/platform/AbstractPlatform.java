/*
 * Base for platform artifacts: passes release properties up to AbstractArtifact and holds the
 * directory names source, build and fragments as shared static strings.
 */
package com.fenreren.mam.artifact.platform;

import com.fenreren.mam.InvalidArtifactException;
import com.fenreren.mam.artifact.AbstractArtifact;

import java.util.Properties;

public abstract class AbstractPlatform extends AbstractArtifact {
	
	public static String SOURCE_DIRECTORY = "source";
	public static String BUILD_DIRECTORY = "build";
	public static String MODULES_DIRECTORY = "fragments";

	public AbstractPlatform(Properties properties)
			throws InvalidArtifactException {
		super(properties);
	}

	
}
