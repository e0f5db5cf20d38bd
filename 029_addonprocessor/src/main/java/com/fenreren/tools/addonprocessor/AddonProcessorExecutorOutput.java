package com.fenreren.tools.addonprocessor;

import ej.tool.addon.FolderKind;
import ej.tool.addon.Marker;

import java.io.File;
import java.util.List;

/**
 * Describe the output of {@link AddonProcessorExecutor}.
 */
public class AddonProcessorExecutorOutput {

	/**
	 * The generated output folder.
	 */
	private final File _outputFolder;

	/**
	 * The forthcoming location of the output.
	 */
	private final FolderKind _outputFolderKind;

	/**
	 * The markers
	 */
	private final List<Marker> _markers;

	/**
	 * Builds a new file processing notification describing the work done.
	 * 
	 * @param outputFolder
	 *            the generated output folder.
	 * @param outputFolderKind
	 *            the location of the output.
	 * @param markers
	 *            the markers produced by this output folder.
	 */
	public AddonProcessorExecutorOutput(File outputFolder, FolderKind outputFolderKind, List<Marker> markers) {
		// The markers list is kept as given, so later changes by the caller show through
		// getMarkers.
		_outputFolder = outputFolder;
		_outputFolderKind = outputFolderKind;
		_markers = markers;
	}

	/**
	 * Returns the generated output folder.
	 * 
	 * @return the generated output folder.
	 */
	public File getOutputFolder() {
		return _outputFolder;
	}

	/**
	 * Returns the kind of this folder. It allows to know the forthcoming location of the output.
	 *
	 * @return the folder kind.
	 */
	public FolderKind getOutputFolderkind() {
		return _outputFolderKind;
	}

	/**
	 * Returns the markers.
	 * 
	 * @return the markers
	 */
	public List<Marker> getMarkers() {
		return _markers;
	}

}
