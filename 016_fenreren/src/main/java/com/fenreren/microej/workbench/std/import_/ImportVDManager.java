/*
 * Supplies the VD-specific steps of the platform import: which archive extension is accepted, how
 * a VD archive is read into a record, how an imported VD is installed, and how installed VDs are
 * looked up in an architecture. Archives arrive either as plain files or as mapping files of a
 * SolidRepository. Both overrides of collectRecord and both of performImport funnel into one
 * private helper each, passing the repository or null. Only names ending in ".vde" are acted on.
 */
package com.fenreren.microej.workbench.std.import_;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.solid.file.FilePackagingUtilities;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.filesystem.nodes.VD;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.microejtools.ImportVD;
import com.fenreren.microej.workbench.std.microejtools.LoadVD;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.PackRecord;
import com.fenreren.microej.workbench.std.records.PlatformRecord;
import com.fenreren.microej.workbench.std.records.VDRecord;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.util.Collection;
import java.util.Map;

/**
 * Implementation of {@link IImportManager} to import VD.
 */
public class ImportVDManager extends ImportPlatformsManager<Release> {

	/**
	 * This array runs parallel to ARCHIVES_NAME_LIST: entry i here is the extension whose display
	 * name is entry i there. Both getters hand out these shared static arrays themselves, not
	 * copies.
	 */
	private static final String[] ARCHIVES_LIST = { ".vde" }; //$NON-NLS-1$
	private static final String[] ARCHIVES_NAME_LIST = { ImportMessages.Message_Import_Archive_VDType };

	/*
	 * IImportManager implementation.
	 */

	@Override
	protected void collectRecord(File file, Collection<PlatformRecord> platformRecordsList, Collection<PackRecord> packRecordsList) throws OperationException {
		this.collectRecord(file.getName(), file, platformRecordsList, packRecordsList, null);
	}

	@Override
	protected void collectRecord(File mappingFile, SolidRepository solidRepository, Collection<PlatformRecord> platformRecordsList, Collection<PackRecord> packRecordsList) throws OperationException {
		// For a repository mapping file, the extension test uses the name returned by
		// getOriginalName rather than the mapping file's own name, while LoadVD still reads the
		// mapping file itself.
		this.collectRecord(FilePackagingUtilities.getOriginalName(mappingFile), mappingFile, platformRecordsList, packRecordsList, solidRepository);
	}

	@Override
	protected Platform getPlatformInRepository(MicroEJArchitecture<Release> arch, PlatformInfos packPlatformReleaseInfos) {
		// Without an architecture there is nothing installed to match, so this lookup yields null,
		// whereas the compatible lookup below yields an empty array.
		if (arch != null) {
			VD vd = arch.getVD(packPlatformReleaseInfos);
			return vd;
		}
		return null;
	}

	@Override
	protected Platform[] getCompatiblePlatformsInRepository(MicroEJArchitecture<Release> arch, PlatformInfos packPlatformReleaseInfos) {
		if (arch != null) {
			VD[] vds = arch.getCompatibleVDs(packPlatformReleaseInfos);
			return vds;
		}
		return new Platform[] { };
	}

	@Override
	protected PlatformRecord newPlatformRecord(PlatformInfos platformInfos, File file) {
		return new VDRecord(platformInfos, null, file);
	}

	@Override
	public File performImport(MicroEJArchitecture<Release> arch, AbstractRecord record, Map<Infos, File> importOutputs) throws OperationException {
		File file = record.getSourcePath();
		String name = file.getName();
		return performImport(name, arch, record, null, importOutputs);
	}

	@Override
	public File performImport(MicroEJArchitecture<Release> arch, AbstractRecord record, SolidRepository solidRepository, Map<Infos, File> importOutputs) throws OperationException {
		File file = record.getSourcePath();
		String originalName = FilePackagingUtilities.getOriginalName(file);
		return performImport(originalName, arch, record, solidRepository, importOutputs);
	}

	private File performImport(String originalName, MicroEJArchitecture<Release> arch, AbstractRecord record, SolidRepository solidRepository, Map<Infos, File> importOutputs) throws OperationException {
		File file = record.getSourcePath();
		if ( originalName.endsWith(".vde")) { //$NON-NLS-1$
			// The solid repository is null on the plain-file path and set on the repository path,
			// so ImportVD receives whichever entry point was used.
			return (new ImportVD(arch, record.getInfos(), solidRepository, importOutputs)).execute(file);
		}
		// A name not ending in ".vde" produces no output file, and null is returned instead of an
		// exception.
		return null;
	}

	@Override
	protected String getKindName(PlatformInfos platformInfos) {
		// Every platform infos gets the same VD label, whatever it contains.
		return ImportMessages.Message_Import_Archive_VDType;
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
	 * Method.
	 */

	private void collectRecord(String fileName, File file, Collection<PlatformRecord> platformRecordsList, Collection<PackRecord> packRecordsList, SolidRepository solidRepository) throws OperationException {
		// The test is case-sensitive: "board.vde" is loaded and added, while "board.VDE" or
		// "board.zip" is skipped without notice. The pack list is never filled here.
		if (fileName.endsWith(".vde")) { //$NON-NLS-1$
			//  Add VD
			VDRecord record = (new LoadVD(solidRepository)).execute(file);
			platformRecordsList.add(record);
		}
	}

}
