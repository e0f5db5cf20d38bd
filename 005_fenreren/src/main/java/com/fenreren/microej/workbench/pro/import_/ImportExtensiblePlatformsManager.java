/*
 * Imports the two archive kinds of extensible platforms: .xpf files as platforms and .xpfp files
 * as packs. Each step picks its loader or importer by file extension, and anything else yields
 * nothing. Every step has two variants: one reads a plain file, and one works through a
 * SolidRepository and checks the name from FilePackagingUtilities.getOriginalName. Repository
 * lookups go through the architecture's current release, cast to ProRelease.
 */
package com.fenreren.microej.workbench.pro.import_;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.solid.file.FilePackagingUtilities;
import com.fenreren.microej.workbench.pro.filesystem.nodes.ProRelease;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.microejtools.ImportXPFPack;
import com.fenreren.microej.workbench.pro.microejtools.LoadXPF;
import com.fenreren.microej.workbench.pro.microejtools.LoadXPFPack;
import com.fenreren.microej.workbench.pro.records.XPFPackRecord;
import com.fenreren.microej.workbench.pro.records.XPFRecord;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.import_.ImportPlatformsManager;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.microejtools.ImportPlatform;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.PackRecord;
import com.fenreren.microej.workbench.std.records.PlatformRecord;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.util.Collection;
import java.util.Map;

public class ImportExtensiblePlatformsManager extends ImportPlatformsManager<ProRelease> {

	private static final String XPF_EXTENSION = ".xpf";
	/**
	 * "a.xpfp".endsWith(".xpf") is false, so the .xpf check first never swallows pack files.
	 */
	private static final String XPF_PACK_EXTENSION = ".xpfp";
	
	/**
	 * Parallel to ARCHIVES_NAME_LIST: index 0 is the platform kind, index 1 the pack kind.
	 */
	private static final String[] ARCHIVES_LIST = new String[] {XPF_EXTENSION, XPF_PACK_EXTENSION};
	private static final String[] ARCHIVES_NAME_LIST = new String[] {ImportMessagesPro.Message_Import_Archive_XPFType,ImportMessagesPro.Message_Import_Archive_XPFPType};

	/**
	 * A file matching neither extension adds no record to either list.
	 */
	protected void collectRecord(File sourceFile, Collection<PlatformRecord> platformRecordsList, Collection<PackRecord> packRecordsList) throws OperationException {
		String fileName = sourceFile.getName();
		if(fileName.endsWith(XPF_EXTENSION)){
			XPFRecord xpfRecord = new LoadXPF().execute(sourceFile);
			platformRecordsList.add(xpfRecord);
		}else if(fileName.endsWith(XPF_PACK_EXTENSION)){
			XPFPackRecord xpfPackRecord = new LoadXPFPack().execute(sourceFile);
			packRecordsList.add(xpfPackRecord);
		}
	}
	
	protected void collectRecord(File sourceFile, SolidRepository solidRepository, Collection<PlatformRecord> platformRecordsList, Collection<PackRecord> packRecordsList) throws OperationException {
		// The extension is tested on the name from getOriginalName, not on sourceFile.getName().
		String fileName = FilePackagingUtilities.getOriginalName(sourceFile);
		if(fileName.endsWith(XPF_EXTENSION)){
			// The repository is passed to the loader so it reads through it.
			XPFRecord xpfRecord = new LoadXPF(solidRepository).execute(sourceFile);
			platformRecordsList.add(xpfRecord);
		}else if(fileName.endsWith(XPF_PACK_EXTENSION)){
			XPFPackRecord xpfPackRecord = new LoadXPFPack(solidRepository).execute(sourceFile);
			packRecordsList.add(xpfPackRecord);
		}
	}

	/**
	 * Returns null when the architecture has no current release; otherwise it returns whatever
	 * getXPF finds for infos.
	 */
	protected Platform getPlatformInRepository(MicroEJArchitecture<ProRelease> currentArch, PlatformInfos infos) {
		Release release = currentArch.getCurrentRelease();
		if(release !=null){
			XPF xpf = ((ProRelease)release).getXPF(infos);
			return xpf;
		}else{
			return null;
		}
	}

	/**
	 * Gives an empty array rather than null when there is no current release.
	 */
	protected Platform[] getCompatiblePlatformsInRepository(MicroEJArchitecture<ProRelease> currentArch, PlatformInfos infos) {
		Release release = currentArch.getCurrentRelease();
		if(release !=null){
			XPF[] xpf = ((ProRelease)release).getCompatibleXPFs(infos);
			return xpf;
		}else{
			return new Platform[0];
		}
	}

	@Override
	protected PlatformRecord newPlatformRecord(PlatformInfos infos, File file) {
		// The second constructor argument is left null.
		return new XPFRecord(infos, null, file);
	}

	/**
	 * The platform of a .xpf or of a .xpfp pack is an XPF.
	 */
	@Override
	protected String getKindName(PlatformInfos platformInfos) {
		// The same name is returned whatever platformInfos holds.
		return ImportMessagesPro.Message_Import_Archive_XPFType;
	}

	/**
	 * Extension picks both the importer and the cast of record.getInfos(): PlatformInfos for .xpf,
	 * PackInfos for .xpfp. Other names return null without importing.
	 */
	public File performImport(MicroEJArchitecture<ProRelease> currentArch, AbstractRecord record, Map<Infos, File> imports) throws OperationException {
		File sourceFile = record.getSourcePath();
		String fileName = sourceFile.getName();
		if(fileName.endsWith(XPF_EXTENSION)){
			return new ImportPlatform<>(currentArch, (PlatformInfos)record.getInfos(), imports).execute(sourceFile);
		}else if(fileName.endsWith(XPF_PACK_EXTENSION)){
			return new ImportXPFPack(currentArch, (PackInfos)record.getInfos(), imports).execute(sourceFile);
		}else{
			return null;
		}
	}

	/**
	 * Same dispatch as the file variant, but it reads the name via getOriginalName and hands
	 * solidRepository to the importer.
	 */
	public File performImport(MicroEJArchitecture<ProRelease> currentArch, AbstractRecord record, SolidRepository solidRepository, Map<Infos, File> imports) throws OperationException {
		File sourceFile = record.getSourcePath();
		String fileName = FilePackagingUtilities.getOriginalName(sourceFile);
		if(fileName.endsWith(XPF_EXTENSION)){
			return new ImportPlatform<>(currentArch, (PlatformInfos)record.getInfos(), solidRepository, imports).execute(sourceFile);
		}else if(fileName.endsWith(XPF_PACK_EXTENSION)){
			return new ImportXPFPack(currentArch, (PackInfos)record.getInfos(), solidRepository, imports).execute(sourceFile);
		}else{
			return null;
		}
	}

	/**
	 * Entry i here matches entry i of getArchivesNameList.
	 */
	public String[] getArchivesList() {
		return ARCHIVES_LIST;
	}

	public String[] getArchivesNameList() {
		return ARCHIVES_NAME_LIST;
	}

}
