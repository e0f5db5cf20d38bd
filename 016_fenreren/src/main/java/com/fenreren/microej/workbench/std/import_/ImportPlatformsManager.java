/*
 * Collects platform and pack import records, either by walking files and directories or by
 * resolving mapping files through a SolidRepository, and leaves the per-file parsing to the
 * subclass collectRecord methods. Both collect entry points clear the missing-platform state and
 * fill two lists, then hand them to completeCollect. completeCollect attaches each pack to every
 * platform it fits, gives each platform its own copy of the pack, and records each copy's
 * platform. That pairing map and the missing-platform flag are instance state that
 * checkImportDependencies and getGlobalMessage read, so those calls belong after a collect on the
 * same instance.
 */
package com.fenreren.microej.workbench.std.import_;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.infos.InfosToolBox;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.PackRecord;
import com.fenreren.microej.workbench.std.records.PlatformRecord;
import com.fenreren.microej.workbench.std.records.RecordsMessages;
import com.fenreren.microej.workbench.std.support.OperationException;
import com.fenreren.tools.file.fs.FileSystemDirectory;
import com.fenreren.tools.file.fs.FileSystemFile;
import com.fenreren.tools.tree.ITreeVisitor;
import com.fenreren.tools.tree.Leaf;
import com.fenreren.tools.tree.Node;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;

/**
 * This class is responsible of finding and collecting
 * platforms and packs records from list of files or
 * directories.
 *
 * @param <R> the actual kind of architecture release used by the runtime.
 */
public abstract class ImportPlatformsManager<R extends Release> implements IImportManager<R> {

	/**
	 * Maps each duplicated pack record to the platform record it was attached to; completeCollect
	 * replaces the whole map at its end, and checkImportDependencies looks packs up in it.
	 */
	private Map<PackRecord, PlatformRecord> packsDependencies;
	/**
	 * Set when a non-generic pack matched no collected platform and no repository platform, so a
	 * grayed placeholder platform was made; getGlobalMessage turns it into a warning.
	 */
	private boolean hasMissingPlatform;
	/**
	 * Kind name of the placeholder platform; when several placeholders are made, only the last
	 * one's kind is kept.
	 */
	private String missingPlatformType;

	/**
	 * Walks each given directory, or visits each given file, and hands every leaf file to the
	 * subclass; a path that is neither a directory nor a regular file, such as a missing one,
	 * raises an inconsistent-resource OperationException.
	 */
	@Override
	public Collection<AbstractRecord> collect(	final MicroEJArchitecture<R> arch,
												File[] files,
												final IProgressMonitor monitor) throws OperationException {

		// Clears the missing-platform state of an earlier collect, so the warning reflects only
		// this run.
		reset();

		final Collection<PlatformRecord> platformRecordsList = new ArrayList<PlatformRecord>();
		final Collection<PackRecord> packRecordsList = new ArrayList<PackRecord>();

		// Only leaves are acted on, so a directory contributes only through the files found
		// beneath it.
		ITreeVisitor<File, OperationException> archivesVisitor = new ITreeVisitor<File, OperationException>() {

			@Override
			public void visitLeaf(Leaf<File, OperationException> leaf) throws OperationException {

				// A cancel inside a walk skips the remaining leaves; the outer loop then sees the
				// cancel and returns an empty result.
				if (monitor.isCanceled()) {
					return;
				}

				File file = leaf.getElement();

				collectRecord(file, platformRecordsList, packRecordsList);
			}

			@Override
			public void visitNode(Node<File, OperationException> node) throws OperationException {
				// NOP
			}

		};

		// Iterates from the last element down: for files {a, b}, b is visited before a, which sets
		// the order of records in both lists.
		for (int i = files.length; --i >= 0;) {

			File file = files[i];
			if (file.isDirectory()) {
				new FileSystemDirectory(file).walk(archivesVisitor);
			} else if (file.isFile()) {
				new FileSystemFile(file).visitUsing(archivesVisitor);
			} else {
				// Inconsistent resource
				throw new OperationException().inconsistentResource(file.getAbsolutePath());
			}

			// Checked after each top-level entry; on cancel an empty collection is returned rather
			// than partial records.
			if (monitor.isCanceled()) {
				return new ArrayList<AbstractRecord>();
			}
		}

		return completeCollect(arch, platformRecordsList, packRecordsList, monitor);
	}

	/**
	 * Same flow, except that each mapping file is resolved against the SolidRepository by the
	 * subclass, with no directory walk and no existence check here.
	 */
	@Override
	public Collection<AbstractRecord> collect(	final MicroEJArchitecture<R> arch,
												File[] mappingFiles,
												SolidRepository solidRepository,
												final IProgressMonitor monitor) throws OperationException {

		reset();

		final Collection<PlatformRecord> platformRecordsList = new ArrayList<PlatformRecord>();
		final Collection<PackRecord> packRecordsList = new ArrayList<PackRecord>();

		for (File file: mappingFiles) {

			collectRecord(file, solidRepository, platformRecordsList, packRecordsList);

			if (monitor.isCanceled()) {
				return new ArrayList<AbstractRecord>();
			}
		}

		return completeCollect(arch, platformRecordsList, packRecordsList, monitor);
	}

	private void reset() {
		this.hasMissingPlatform = false;
		this.missingPlatformType = null;
	}

	private Collection<AbstractRecord> completeCollect(	final MicroEJArchitecture<R> arch,
			final Collection<PlatformRecord> platformRecordsList,
			final Collection<PackRecord> packRecordsList,
			final IProgressMonitor monitor) throws OperationException {

		// Holds placeholder platforms and installed platforms created while matching packs; later
		// packs are matched against it too, so one placeholder or installed record can serve
		// several packs.
		Collection<PlatformRecord> extraPlatformRecordsList = new ArrayList<PlatformRecord>();

		Map<PackRecord, PlatformRecord> packsDependencies = new HashMap<PackRecord, PlatformRecord>();
		Collection<PackRecord> reconciledPackRecordsList = new ArrayList<PackRecord>();

		// Packs are reconciled first, so that equal records yield a single set of per-platform
		// copies.
		reconcileDevAndEvalRecords(reconciledPackRecordsList, packRecordsList);

		for (PackRecord platformPackRecord: reconciledPackRecordsList) {

			PackInfos packInfos = platformPackRecord.getInfos();
			PlatformInfos packPlatformReleaseInfos = packInfos.getPlatformReleaseInfos();
			List<PlatformRecord> packPlatformRecords = new ArrayList<PlatformRecord>();

			for (PlatformRecord platformRecord: platformRecordsList) {

				// A generic pack fits any platform whose version is at least the pack's platform
				// version; a non-generic pack fits through PlatformInfos.isGreaterOrEqual against
				// its declared platform release.
				if (packInfos.isGenericPack()) {
					if (platformRecord.getInfos().getVersion().isGreaterOrEqual(packInfos.getPlatformVersion())) {
						packPlatformRecords.add(platformRecord);
					}
				} else if (platformRecord.getInfos().isGreaterOrEqual(packPlatformReleaseInfos)) {
					packPlatformRecords.add(platformRecord);
				}
			}

			for (PlatformRecord platformRecord: extraPlatformRecordsList) {

				if (packInfos.isGenericPack()) {
					if (platformRecord.getInfos().getVersion().isGreaterOrEqual(packInfos.getPlatformVersion())) {
						packPlatformRecords.add(platformRecord);
					}
				} else if (platformRecord.getInfos().isGreaterOrEqual(packPlatformReleaseInfos)) {
					packPlatformRecords.add(platformRecord);
				}
			}

			Platform[] platforms = getCompatiblePlatformsInRepository(arch, packPlatformReleaseInfos);

			// Placeholder only when nothing matched anywhere and the pack is not generic; a
			// generic pack with no match is attached to nothing.
			if (platforms.length == 0 && packPlatformRecords.size() == 0 && !packInfos.isGenericPack()) {

				PlatformRecord platformRecord = newPlatformRecord(packPlatformReleaseInfos, null);
				platformRecord.setGrayed(true);

				hasMissingPlatform = true;
				missingPlatformType = getKindName(packPlatformReleaseInfos);

				extraPlatformRecordsList.add(platformRecord);
				packPlatformRecords.add(platformRecord);
			}

			// Installed platforms not already matched (compared by infos equality) become immortal
			// records carrying their file; for a generic pack the same version floor applies.
			for (Platform platform: platforms) {

				if (!contains(packPlatformRecords, platform)) {

					if (!packInfos.isGenericPack() || platform.getReleaseInfos().getVersion().isGreaterOrEqual(packInfos.getPlatformVersion())) {

						PlatformRecord platformRecord = newPlatformRecord(platform.getReleaseInfos(), platform.file);
						platformRecord.setImmortal(true);

						extraPlatformRecordsList.add(platformRecord);
						packPlatformRecords.add(platformRecord);
					}
				}
			}

			// Each matched platform gets its own copy of the pack record.
			for (PlatformRecord platformRecord: packPlatformRecords) {
				// No matter if the pack is generic or not
				Properties packProperties = packInfos.store();
				// The pack's version is rewritten to the platform's version and the infos are
				// reloaded; on failure the error is only logged and packInfos keeps its earlier
				// value. Because packInfos is reassigned, later iterations start from the reloaded
				// infos.
				packProperties.setProperty("version", platformRecord.getInfos().getVersion().toString());
				try {
					packInfos = InfosToolBox.loadReleaseInfos(packProperties, packInfos.getClass());
				} catch (NullPointerException e) {
					Activator.log(e);
				} catch (IOException e) {
					Activator.log(e);
				} catch (InvalidVersionException e) {
					Activator.log(e);
				}

				PackRecord duplicatePackRecord = null;

				// For a generic pack, the platform's properties are laid over the original pack's
				// properties, with platform values winning on shared keys, and "packMode" is
				// dropped before the new PackInfos is built.
				if (packInfos.isGenericPack()) {
					PlatformInfos p = platformRecord.getInfos();
					Properties properties = platformPackRecord.getInfos().store();
					properties.putAll(p.store());
					properties.remove("packMode");

					try {
						PackInfos pi = new PackInfos(properties);
						duplicatePackRecord = platformPackRecord.duplicate(pi);
					} catch (NullPointerException | InvalidVersionException e) {
						throw new OperationException();
					}

				} else {
					duplicatePackRecord = platformPackRecord.duplicate(packInfos);
				}

				// A copy attached to a placeholder platform is grayed as well.
				if (platformRecord.isGrayed()) {
					duplicatePackRecord.setGrayed(true);
				}

				platformRecord.addPack(duplicatePackRecord);

				// A copy equal to an earlier key replaces that entry in the map.
				packsDependencies.put(duplicatePackRecord, platformRecord);
			}
		}

		this.packsDependencies = packsDependencies;

		Collection<AbstractRecord> rootRecordsList = new ArrayList<AbstractRecord>();

		// Collected platforms come first in the root list, then the extra ones; records already
		// present are not added again.
		reconcileDevAndEvalRecords(rootRecordsList, platformRecordsList);
		reconcileDevAndEvalRecords(rootRecordsList, extraPlatformRecordsList);

		return rootRecordsList;
	}

	/**
	 * A candidate is dropped when it compares greater than an equal record in the same list. For
	 * example, if A equals B and A.compareTo(B) > 0, A is skipped and B kept; if they compare as
	 * 0, the first is added and contains() rejects the second. The scan is quadratic in list size.
	 */
	private <T extends AbstractRecord, U extends T> void reconcileDevAndEvalRecords(Collection<T> reconciledRecords, Collection<U> recordList) {

		for (AbstractRecord candidateRecord: recordList) {

			boolean canAddCandidateEvalRecord = true;

			for (AbstractRecord record: recordList) {

				if (record.equals(candidateRecord)) {
					if (candidateRecord.compareTo(record) > 0) {
						canAddCandidateEvalRecord = false;
						break;
					}
				}
			}

			if (canAddCandidateEvalRecord && !reconciledRecords.contains(candidateRecord)) {
				// The unchecked cast holds because every element comes from a Collection of U, and
				// U extends T.
				reconciledRecords.add((T) candidateRecord);
			}
		}
	}

	private boolean contains(List<PlatformRecord> platformRecords, Platform platform) {

		PlatformInfos platformInfos = platform.getReleaseInfos();

		for (PlatformRecord platformRecord: platformRecords) {
			if (platformInfos.equals(platformRecord.getInfos())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns null when the record has no entry in the pairing map, such as a platform record, or
	 * when no problem is found. Otherwise it reports a same-named sibling pack on that platform, a
	 * pack already installed there, or a platform that is neither selected nor installed.
	 */
	@Override
	public Message checkImportDependencies(	MicroEJArchitecture<R> arch,
											AbstractRecord record,
											Collection<AbstractRecord> selectedRecords) {

		PlatformRecord platformRecord = packsDependencies.get(record);

		if (platformRecord != null) {
			File platformSourcePath = platformRecord.getSourcePath();
			if (platformSourcePath != null) {
				for (PackRecord packRecord: platformRecord.packs) {
					if (selectedRecords.contains(packRecord)) {
						// Two different selected copies with the same name on one platform are an
						// error that names both source files.
						if (!packRecord.equals(record) && packRecord.getInfos().getName().equals(record.getInfos().getName())) {
							return new Message(	NLS.bind(ImportMessages.Message_ImportErrorDuplicate,
									new String[] {	record.getPrintableName(),
											record.getSourcePath().getName(),
											packRecord.getSourcePath().getName() }),
											3);
						}
					}
				}

				// The platform is being imported alongside the pack, so the dependency is
				// satisfied.
				for (AbstractRecord selectedRecord: selectedRecords) {
					if (selectedRecord.equals(platformRecord)) {
						return null;
					}
				}

				// The platform is not selected, so it must already be installed for the pack to
				// attach to it.
				Platform platform = getPlatformInRepository(arch, platformRecord.getInfos());

				if (platform != null) {
					Infos packInfos = record.getInfos();

					for (PackInfos platformPackInfos: platform.packs) {
						if (platformPackInfos.getName().equals(packInfos.getName())) {
							return new Message(	NLS.bind(ImportMessages.Message_ImportErrorPackAlreadyInstalled,
									new String[] {	record.getKindName(),
											record.getPrintableName(),
											platformRecord.getKindName(),
											platformRecord.getPrintableName() }),
											3);
						}
					}

					return null;
				}
			}
			
			// Reached when the platform record has no source path or is not found in the
			// repository.
			return new Message(	NLS.bind(ImportMessages.Message_ImportErrorMissingDependency,
					new String[] {	record.getKindName(),
							record.getPrintableName(),
							platformRecord.getKindName(),
							platformRecord.getPrintableName() }),
							3);
		}

		return null;
	}

	/**
	 * Reports the missing-platform warning left by the last collect; both arguments are ignored.
	 */
	@Override
	public Message getGlobalMessage(MicroEJArchitecture<R> arch, Collection<AbstractRecord> selectedRecords) {

		if (hasMissingPlatform) {
			return new Message(	NLS.bind(ImportMessages.Message_ImportWarningMissingDependency,
					new String[] {	RecordsMessages.Message_PackName,
							missingPlatformType }),
							2);
		}

		return null;
	}

	/**
	 * Looks up the installed platform whose release infos match; null means it is not installed.
	 */
	protected abstract Platform getPlatformInRepository(MicroEJArchitecture<R> arch, PlatformInfos platformInfos);

	/**
	 * Supplies installed platforms that a pack declaring this platform release can attach to; an
	 * empty array is allowed.
	 */
	protected abstract Platform[] getCompatiblePlatformsInRepository(MicroEJArchitecture<R> arch, PlatformInfos platformInfos);

	/**
	 * Called with a null file for placeholders and with the repository file for installed
	 * platforms.
	 */
	protected abstract PlatformRecord newPlatformRecord(PlatformInfos infos, File platformFile);

	protected abstract String getKindName(PlatformInfos platformInfos);

	/**
	 * Appends any platform or pack records found in the file to the given lists.
	 */
	protected abstract void collectRecord(File file, Collection<PlatformRecord> platformRecords, Collection<PackRecord> packRecords) throws OperationException; 

	protected abstract void collectRecord(File file, SolidRepository solidRepository, Collection<PlatformRecord> platformRecords, Collection<PackRecord> packRecords) throws OperationException;
	
}
