/*
 * Plugs JPF and PTF archives into the shared ImportPlatformsManager flow, for releases of type
 * ProRelease. Each hook comes in two forms. One takes a plain file and uses its own name. The
 * other takes a file from a SolidRepository and uses the name
 * FilePackagingUtilities.getOriginalName returns. Both forms meet in a private method that acts
 * only when that name has a matching extension. Collecting turns a matching file into a JPFRecord
 * through LoadJPF, and importing runs ImportPlatform on the record's source path. Repository
 * lookups go through the architecture's current release and yield null or an empty array when
 * there is none.
 */
package com.fenreren.microej.workbench.pro.import_;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.solid.file.FilePackagingUtilities;
import com.fenreren.microej.workbench.pro.filesystem.nodes.ProRelease;
import com.fenreren.microej.workbench.pro.microejtools.LoadJPF;
import com.fenreren.microej.workbench.pro.records.JPFRecord;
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
 * Imports JPFs using the {@link ImportPlatformsWizard} mechanism.
 */
public class ImportJPFsManager extends ImportPlatformsManager<ProRelease> {

	/*
	 * Constants.
	 */

	/**
	 * The list of archive types (list of extensions) that can be imported.
	 */
	private static final String[] ARCHIVES_LIST = new String[]{ ".jpf", ".ptf" };

	/**
	 * The name of each item of {@link #ARCHIVES_LIST}.
	 */
	private static final String[] ARCHIVES_NAME_LIST = new String[]{ ImportMessagesPro.Message_Import_Archive_JPFType, ImportMessagesPro.Message_Import_Archive_JPFType };

	/*
	 * ImportPlatformsManager methods
	 */

	protected void collectRecord(File file, Collection<PlatformRecord> platformRecordsList, Collection<PackRecord> packRecordsList) throws OperationException {
		// With no repository, the file's own name decides the extension test, and null is handed
		// on to LoadJPF as the repository.
		collectRecord(file.getName(), file, platformRecordsList, packRecordsList, null);
	}

	protected void collectRecord(File mappingFile, SolidRepository solidRepository, Collection<PlatformRecord> platformRecordsList, Collection<PackRecord> packRecordsList) throws OperationException {
		// The extension test uses the name returned for the mapping file, not the mapping file's
		// own name.
		String originalName = FilePackagingUtilities.getOriginalName(mappingFile);
		collectRecord(originalName, mappingFile, platformRecordsList, packRecordsList, solidRepository);
	}

	protected Platform getPlatformInRepository(MicroEJArchitecture<ProRelease> arch, PlatformInfos packPlatformReleaseInfos) {
		// Without a current release nothing can be looked up, so this hook returns null and its
		// callers must handle that.
		Release release = arch.getCurrentRelease();
		if (release != null) {
			// A current release of any type other than ProRelease would make this cast throw
			// ClassCastException.
			return ((ProRelease)release).getJPF(packPlatformReleaseInfos);
		} else {
			return null;
		}
	}

	protected Platform[] getCompatiblePlatformsInRepository(MicroEJArchitecture<ProRelease> arch, PlatformInfos packPlatformReleaseInfos) {
		Release release = arch.getCurrentRelease();
		if (release != null) {
			return ((ProRelease)release).getCompatibleJPFs(packPlatformReleaseInfos);
		} else {
			// An empty array rather than null, so callers can loop over the result without a null
			// check.
			return new Platform[0];
		}
	}

	protected PlatformRecord newPlatformRecord(PlatformInfos platformInfos, File file) {
		// Unlike collectRecord, this runs no LoadJPF. The record is built straight from the given
		// infos and file, with null as its middle argument.
		return new JPFRecord(platformInfos, null, file);
	}

	public File performImport(MicroEJArchitecture<ProRelease> arch, AbstractRecord record, Map<Infos, File> importOutputs) throws OperationException {
		File file = record.getSourcePath();
		String name = file.getName();
		// A plain file has no repository, so ImportPlatform receives null for it.
		return performImport(name, arch, record, null, importOutputs);
	}

	public File performImport(MicroEJArchitecture<ProRelease> arch, AbstractRecord record, SolidRepository solidRepository, Map<Infos, File> importOutputs) throws OperationException {
		File file = record.getSourcePath();
		String originalName = FilePackagingUtilities.getOriginalName(file);
		return performImport(originalName, arch, record, solidRepository, importOutputs);
	}

	private File performImport(String originalName, MicroEJArchitecture<ProRelease> arch, AbstractRecord record, SolidRepository solidRepository, Map<Infos, File> importOutputs) throws OperationException {
		// A name ending in neither .jpf nor .ptf makes the import return null without doing
		// anything or throwing.
		if (isJPFOrAssociated(originalName)) {
			return new ImportPlatform<>(arch, record.getInfos(), solidRepository, importOutputs).execute(record.getSourcePath());
		} else {
			return null;
		}
	}

	protected String getKindName(PlatformInfos platformInfos) {
		// Every platform is labelled with the JPF kind whatever its infos hold, and PTF archives
		// get that label too.
		return ImportMessagesPro.Message_Import_Archive_JPFType;
	}

	@Override
	public String[] getArchivesList() {
		return ARCHIVES_LIST;
	}

	@Override
	public String[] getArchivesNameList() {
		return ARCHIVES_NAME_LIST;
	}

	/*
	 * Private methods.
	 */

	/**
	 * @return True if the name ends with jpf or ptf
	 */
	private boolean isJPFOrAssociated(String originalName) {
		// The test is case-sensitive: "board.ptf" gives true, but "board.JPF" gives false, so such
		// a file is skipped both when collecting and when importing.
		if (!originalName.endsWith(".jpf") && !originalName.endsWith(".ptf")) {
			return false;
		}
		else return true;
	}

	/**
	 * @param originalName String containing the name of the file
	 * @param file A File
	 * @param platformRecordsList A list of Records
	 * @param packRecordsList A list of PackRecords
	 * @param solidRepository A SolidRepository
	 */
	private void collectRecord(String originalName, File file, Collection<PlatformRecord> platformRecordsList, Collection<PackRecord> packRecordsList, SolidRepository solidRepository) throws OperationException {
		// JPF
		if (isJPFOrAssociated(originalName)) {
			JPFRecord record = new LoadJPF(solidRepository).execute(file);
			// Only the platform list grows. JPF and PTF files never add anything to
			// packRecordsList.
			platformRecordsList.add(record);
		}
	}

}
