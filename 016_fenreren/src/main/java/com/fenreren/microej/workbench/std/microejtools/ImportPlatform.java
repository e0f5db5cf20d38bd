/*
 * Imports a platform into the directory already recorded in importOutputs for its infos, or into a
 * new directory of the current release. A new directory is named from the first letters of edition
 * and level plus a three-digit counter, taking the first name not yet on disk.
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

public class ImportPlatform<R extends Release> extends ImportElement<R> {

	public ImportPlatform(MicroEJArchitecture<R> architecture, Infos infos, Map<Infos, File> importOutputs) {
		super(architecture, infos, importOutputs);
	}
	
	public ImportPlatform(MicroEJArchitecture<R> architecture, Infos infos, SolidRepository solidRepository, Map<Infos, File> importOutputs) {
		super(architecture, infos, solidRepository, importOutputs);
	}

	@Override
	protected PlatformInfos getInfos() {
		return (PlatformInfos) super.getInfos();
	}
	
	@Override
	protected File getOutputDir() throws OperationException {
		PlatformInfos infos = getInfos();
		File platformDir = importOutputs.get(infos);
		if(platformDir == null) {
			// Edition and level must be non-empty, because charAt(0) is taken.
			char edition = infos.getEdition().toLowerCase().charAt(0);
			char level = infos.getLevel().toLowerCase().charAt(0);
			
			platformDir = getNextAvailableFile(edition, level);
		}
		
		return platformDir;
	}
	
	/**
	 * Tries 001, 002 and so on until a name is free; the directory is only named here, not
	 * created. Example: edition Abc and level Def, with ad001 existing, gives ad002.
	 */
	protected File getNextAvailableFile(char edition, char level){
		int index = 0;
		File backup;
		do
		{
			StringBuffer sb = new StringBuffer().append(edition).append(level);	
			formatCount(sb,++index);
			backup = new File(architecture.getCurrentRelease().file, sb.toString());
		}
		while (backup.exists());
		
		return backup;
	}

	
	/**
	 * Pads to three digits: 7 gives 007, 42 gives 042, and 100 or more is appended as it is.
	 */
	private StringBuffer formatCount(StringBuffer sb, int index) {
		if(index<100) sb.append('0');
		if(index<10) sb.append('0');
		sb.append(index);
		return sb;
	}
}
