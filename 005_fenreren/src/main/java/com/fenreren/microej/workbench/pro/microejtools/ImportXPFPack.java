/*
 * A pack import for Pro architectures that resolves a platform as an XPF of the current release.
 * Both constructors only forward to ImportPack, one adding a SolidRepository.
 */
package com.fenreren.microej.workbench.pro.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.pro.filesystem.nodes.ProRelease;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.microejtools.ImportPack;

import java.io.File;
import java.util.Map;

public class ImportXPFPack extends ImportPack<ProRelease> {

	public ImportXPFPack(MicroEJArchitecture<ProRelease> architecture, Infos infos,
			Map<Infos, File> extractedFolders) {
		super(architecture, infos, extractedFolders);
	}

	public ImportXPFPack(MicroEJArchitecture<ProRelease> architecture, Infos infos, SolidRepository solidRepository,
			Map<Infos, File> extractedFolders) {
		super(architecture, infos, solidRepository, extractedFolders);
	}

	@Override
	protected Platform getPlatform(PlatformInfos platformReleaseInfos) {
		// The only difference from the JPF import is that the platform comes from getXPF.
		return architecture.getCurrentRelease().getXPF(platformReleaseInfos);
	}

}
