/*
 * Plugs XPF platforms and XPF packs into the shared ImportPlatformsManager flow for ProRelease
 * releases. Both collect hooks and both import hooks reduce to a private method keyed on a name.
 * That name is the file's own name when no SolidRepository is given, and otherwise the name
 * FilePackagingUtilities.getOriginalName returns. An .xpf name yields an XPFRecord from LoadXPF
 * for the platform list and is imported with ImportPlatform. An .xpfp name yields an XPFPackRecord
 * from LoadXPFPack for the pack list and is imported with ImportXPFPack. Repository lookups go
 * through the architecture's current release, which may be absent.
 */
package com.fenreren.microej.workbench.pro.import_;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.solid.file.FilePackagingUtilities;
import com.fenreren.microej.workbench.pro.filesystem.nodes.ProRelease;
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
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.microejtools.ImportPlatform;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.PackRecord;
import com.fenreren.microej.workbench.std.records.PlatformRecord;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.util.Collection;
import java.util.Map;

/**
 * Imports XPFs using the {@link ImportPlatformsWizard} mechanism.
 */
public class ImportXPFsManager extends ImportPlatformsManager<ProRelease> {

	/*
	 * Constants.
	 */

	/**
	 * The XPF extension in lowercase letters.
	 */
	private static final String XPF_EXTENSION = ".xpf"; //$NON-NLS-1$

	/**
	 * The XPF pack extension in lowercase letters.
	 */
	private static final String XPF_PACK_EXTENSION = ".xpfp"; //$NON-NLS-1$

	/**
	 * The list of archive types (list of extensions) that can be imported.
	 */
	private static final String[] ARCHIVES_LIST = new String[]{ XPF_EXTENSION, XPF_PACK_EXTENSION };

	/**
	 * The name of each item of {@link #ARCHIVES_LIST}.
	 */
	private static final String[] ARCHIVES_NAME_LIST = new String[]{ ImportMessagesPro.Message_Import_Archive_XPFType, ImportMessagesPro.Message_Import_Archive_XPFPType };

	/*
	 * ImportPlatformsManager methods
	 */

	protected void collectRecord(File file, Collection<PlatformRecord> platformRecordsList, Collection<PackRecord> packRecordsList) throws OperationException {
		final String name = file.getName();
		// With no repository, the file's own name is tested, and null goes on to the loaders as
		// the repository.
		collectRecord(name, file, null, platformRecordsList, packRecordsList);
	}

	protected void collectRecord(File mappingFile, SolidRepository solidRepository, Collection<PlatformRecord> platformRecordsList, Collection<PackRecord> packRecordsList) throws OperationException {
		// The extension test uses the name returned for the mapping file, not the mapping file's
		// own name, though the mapping file is what gets loaded.
		String originalName = FilePackagingUtilities.getOriginalName(mappingFile);
		collectRecord(originalName, mappingFile, solidRepository, platformRecordsList, packRecordsList);
	}

	private void collectRecord(String originalName, File mappingFile, SolidRepository solidRepository, Collection<PlatformRecord> platformRecordsList, Collection<PackRecord> packRecordsList) throws OperationException {
		// XPF
		if (originalName.endsWith(XPF_EXTENSION)) {
			XPFRecord record = new LoadXPF(solidRepository).execute(mappingFile);
			platformRecordsList.add(record);
		}
		// XPF Pack
		else if (originalName.endsWith(XPF_PACK_EXTENSION)) {
			XPFPackRecord record = new LoadXPFPack(solidRepository).execute(mappingFile);
			// Packs go only to packRecordsList, never to the platform list.
			packRecordsList.add(record);
		}
	}

	protected Platform getPlatformInRepository(MicroEJArchitecture<ProRelease> arch, PlatformInfos packPlatformReleaseInfos) {
		// Without a current release this hook returns null, and its callers must handle that.
		Release release = arch.getCurrentRelease();
		if (release != null) {
			// A current release of any type other than ProRelease would make this cast throw
			// ClassCastException.
			return ((ProRelease)release).getXPF(packPlatformReleaseInfos);
		} else {
			return null;
		}
	}

	protected Platform[] getCompatiblePlatformsInRepository(MicroEJArchitecture<ProRelease> arch, PlatformInfos packPlatformReleaseInfos) {
		Release release = arch.getCurrentRelease();
		if (release != null) {
			// Unlike the JPF manager, which calls getCompatibleJPFs, compatibility here comes from
			// getGreaterOrEqualXPFs on the ProRelease.
			return ((ProRelease)release).getGreaterOrEqualXPFs(packPlatformReleaseInfos);
		} else {
			// An empty array rather than null, so callers can loop without a null check.
			return new Platform[0];
		}
	}

	protected PlatformRecord newPlatformRecord(PlatformInfos platformInfos, File file) {
		// No LoadXPF runs here. The record is built straight from the given infos and file, with
		// null as its middle argument.
		return new XPFRecord(platformInfos, null, file);
	}

	public File performImport(MicroEJArchitecture<ProRelease> arch, AbstractRecord record, Map<Infos, File> importOutputs) throws OperationException {
		File file = record.getSourcePath();
		String name = file.getName();
		// A plain file has no repository, so the import tools receive null for it.
		return performImport(name, arch, record, null, importOutputs);
	}

	public File performImport(MicroEJArchitecture<ProRelease> arch, AbstractRecord record, SolidRepository solidRepository, Map<Infos, File> importOutputs) throws OperationException {
		File file = record.getSourcePath();
		String originalName = FilePackagingUtilities.getOriginalName(file);
		return performImport(originalName, arch, record, solidRepository, importOutputs);
	}

	private File performImport(String originalName, MicroEJArchitecture<ProRelease> arch, AbstractRecord record, SolidRepository solidRepository, Map<Infos, File> importOutputs) throws OperationException {
		// The source path is read once and handed to whichever tool the extension picks. Only the
		// name decides the branch, not the file itself.
		File file = record.getSourcePath();
		if (originalName.endsWith(XPF_EXTENSION)) {
			return new ImportPlatform<>(arch, record.getInfos(), solidRepository, importOutputs).execute(file);
		} else if (originalName.endsWith(XPF_PACK_EXTENSION)) {
			return new ImportXPFPack(arch, record.getInfos(), solidRepository, importOutputs).execute(file);
		} else {
			// A name ending in neither .xpf nor .xpfp makes the import return null without doing
			// anything or throwing.
			return null;
		}
	}

	protected String getKindName(PlatformInfos platformInfos) {
		// Every platform gets the XPF kind label whatever its infos hold.
		return ImportMessagesPro.Message_Import_Archive_XPFType;
	}

	@Override
	public String[] getArchivesList() {
		return ARCHIVES_LIST;
	}

	@Override
	public String[] getArchivesNameList() {
		return ARCHIVES_NAME_LIST;
	}

}
