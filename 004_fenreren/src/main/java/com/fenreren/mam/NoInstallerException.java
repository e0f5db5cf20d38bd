package com.fenreren.mam;

/**
 * Thrown when no installer, importer or copier can be found for an artifact in ArtifactDeployer
 * 
 *
 */
public class NoInstallerException extends Exception {

	/**
	 * The message is the artifact's toString(), naming the unhandled artifact.
	 */
	public NoInstallerException(String string) {
		super(string);
	}
}
