package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;
import java.util.Map;

/**
 * Import of a MicroEJ Platform pack.
 */
public class ImportJPFPack extends ImportPack<Release>{

	/**
	 * Construct a new ImportJPFPack tool to install a MicroEJ Platform pack in a MicroEJ Architecture.
	 * 
	 * @param architecture
	 *            MicroEJ Architecture where the pack is installed
	 * @param infos
	 *            the pack infos
	 * @param importOutputs
	 *            the import outputs
	 */
	public ImportJPFPack(MicroEJArchitecture<Release> architecture, Infos infos, Map<Infos, File> importOutputs){
		super(architecture, infos, importOutputs);
	}

	/**
	 * Same as above, but the SolidRepository is passed on to the pack import.
	 */
	public ImportJPFPack(MicroEJArchitecture<Release> architecture, Infos infos, SolidRepository solidRepository, Map<Infos, File> importOutputs){
		super(architecture, infos, solidRepository, importOutputs);
	}

	/**
	 * Platforms are resolved in the architecture's current release only. If there is no current
	 * release, this throws NullPointerException.
	 */
	@Override
	protected Platform getPlatform(PlatformInfos platformReleaseInfos) {
		return this.architecture.getCurrentRelease().getJPF(platformReleaseInfos);
	}

}
