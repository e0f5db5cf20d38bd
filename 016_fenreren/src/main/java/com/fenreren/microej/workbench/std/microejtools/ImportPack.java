/*
 * Imports a pack by extracting it straight into the directory of the platform it belongs to, and
 * then writes the pack's infos into that platform. The platform directory comes from importOutputs
 * when that platform was imported in the same run, and otherwise from the subclass's
 * getPlatform(). The result is cached back into importOutputs. Zip extraction leaves out
 * release_pack.properties, and writeInfoInPlatform records the pack's infos instead.
 */
package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.ZipEntry;

public abstract class ImportPack<R extends Release> extends ImportElement<R> {

	public ImportPack(MicroEJArchitecture<R> architecture, Infos infos, Map<Infos, File> importOutputs) {
		super(architecture, infos, importOutputs);
	}
	
	public ImportPack(MicroEJArchitecture<R> architecture, Infos infos, SolidRepository solidRepository, Map<Infos, File> importOutputs) {
		super(architecture, infos, solidRepository, importOutputs);
	}

	@Override
	protected PackInfos getInfos() {
		return (PackInfos) super.getInfos();
	}
	
	@Override
	public File call() throws OperationException {
		File result = super.call();
		try {
			getInfos().writeInfoInPlatform(result);
		} catch (IOException e) {
			throw new OperationException().unexpectedIOError(e);
		}
		
		return result;
	}

	@Override
	public void visit(InputStream zis, ZipEntry entry) throws OperationException {
		// Only the zip path passes through here; the solid path exports every mapped file.
		if(!entry.getName().equals("release_pack.properties")) {
			extract(entry, zis);
		}
	}
	
	@Override
	protected File getOutputDir() throws OperationException {
		PackInfos infos = getInfos();

		PlatformInfos platformReleaseInfos = infos.getPlatformReleaseInfos();
		File platformDir = importOutputs.get(platformReleaseInfos);
		if(platformDir == null) {
			Platform platform = getPlatform(platformReleaseInfos);
			// With no matching installed platform the pack cannot be placed, so the import fails,
			// naming its infos file.
			if(platform == null) {
				Activator.log("Try to import a pack without its matching platform."); //$NON-NLS-1$
				throw new OperationException().inconsistentResource("release_pack.properties");	 //$NON-NLS-1$
			}
			platformDir = platform.file;

			// Cached so that further packs for the same platform skip this lookup.
			importOutputs.put(platformReleaseInfos, platformDir);
		}
		
		return platformDir;
	}

	/**
	 * Returns the installed platform for the infos, or null when none exists.
	 */
	protected abstract Platform getPlatform(PlatformInfos platformInfos);
}
