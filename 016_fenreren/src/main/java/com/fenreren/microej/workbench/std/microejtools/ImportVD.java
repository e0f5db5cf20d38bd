/*
 * Imports a platform like ImportPlatform, but always names a new directory with the letter v
 * followed by the level's first letter, ignoring the edition. Example: level Abc gives va001, or
 * the next free counter.
 */
package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.util.Map;

public class ImportVD extends ImportPlatform<Release> {

	public ImportVD(MicroEJArchitecture<Release> architecture, Infos infos, Map<Infos, File> importOutputs) {
		super(architecture, infos, importOutputs);
	}
	
	public ImportVD(MicroEJArchitecture<Release> architecture, Infos infos, SolidRepository solidRepository, Map<Infos, File> importOutputs) {
		super(architecture, infos, solidRepository, importOutputs);
	}
	
	@Override
	protected File getOutputDir() throws OperationException {
		PlatformInfos infos = getInfos();
		File platformDir = importOutputs.get(infos);
		// A directory recorded for the same infos in this import is reused unchanged.
		if(platformDir == null) {
			char edition = 'v';
			char level = infos.getLevel().toLowerCase().charAt(0);
			
			platformDir = getNextAvailableFile(edition, level);
		}
		
		return platformDir;
	}
}
