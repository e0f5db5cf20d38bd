package com.fenreren.microej.technology.editors.manifest.service;

/**
 * Entry used to describe the entries of a manifest.
 */
public interface IManifestEntry {

	/**
	 * @return the name of the entry.
	 */
	public String getName();

	/**
	 * @return the very short description of the entry.
	 */
	public String getDescription();

	/**
	 * @return the kind of auto-completion for the value of the manifest entry.
	 */
	public IManifestModel.ManifestValueAutoCompletionKind getAutoCompletionKind();

}
