package com.fenreren.microej.technology.editors.manifest.service;

import java.util.List;

/**
 * Descriptor of a <code>MANIFEST.MF</code> file.
 */
public interface IManifestModel {

	/**
	 * Kind of auto-completion for the value of manifest entries.
	 */
	public enum ManifestValueAutoCompletionKind {
		/**
		 * Returned by IManifestEntry.getAutoCompletionKind to select how an entry value is
		 * completed.
		 */
		None, Custom, JavaType;
	}

	/**
	 * @return the entries of the <code>MANIFEST.MF</code> file.
	 */
	public List<IManifestEntry> getEntries();

}
