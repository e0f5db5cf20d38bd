/*
 * Scans example archives, sorts each one as pack examples or platform examples, and builds a tree
 * of import records rooted at platform records. Either collect method reads
 * "release_examples.properties" from each archive and then hands the found records to
 * completeCollect. completeCollect attaches every example to each compatible platform record, and
 * for pack examples also to a pack record; it uses installed platforms where it can and grayed
 * placeholder records where it cannot. The dependency maps and the missing-dependency flag filled
 * by the last collect are then read by checkImportDependencies and getGlobalMessage, so a collect
 * must come first.
 */
package com.fenreren.microej.workbench.std.import_;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.solid.file.FilePackagingUtilities;
import com.fenreren.microej.solid.file.SolidUnpackagerFile;
import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.infos.ExamplesInfos;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.infos.InfosToolBox;
import com.fenreren.microej.workbench.std.infos.PackExamplesInfos;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.infos.PlatformExamplesInfos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.microejtools.ImportExamples;
import com.fenreren.microej.workbench.std.microejtools.LoadPackExamples;
import com.fenreren.microej.workbench.std.microejtools.LoadPlatformExamples;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.PackExamplesRecord;
import com.fenreren.microej.workbench.std.records.PackRecord;
import com.fenreren.microej.workbench.std.records.PlatformExamplesRecord;
import com.fenreren.microej.workbench.std.records.PlatformRecord;
import com.fenreren.microej.workbench.std.records.PlatformsManager;
import com.fenreren.microej.workbench.std.records.RecordsMessages;
import com.fenreren.microej.workbench.std.support.OperationException;
import com.fenreren.microej.workbench.std.tools.ZipToolBox;
import com.fenreren.tools.file.fs.FileSystemDirectory;
import com.fenreren.tools.file.fs.FileSystemFile;
import com.fenreren.tools.tree.ITreeVisitor;
import com.fenreren.tools.tree.Leaf;
import com.fenreren.tools.tree.Node;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;

/**
 * Import examples manager
 */
public class ImportExamplesManager<R extends Release> implements IImportManager<R> {
	
	/**
	 * File suffixes this manager offers for import; the entry at each index pairs with the label
	 * at the same index in ARCHIVES_NAME_LIST.
	 */
	private final static String[] ARCHIVES_LIST = new String[]{".zip", ".pri"}; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Display labels matching ARCHIVES_LIST index by index, so both arrays must keep the same
	 * length and order.
	 */
	private final static String[] ARCHIVES_NAME_LIST = new String[]{ImportMessages.Message_Import_Archive_ExamplesType, ImportMessages.Message_Import_Archive_PlatformReferenceImplementation};

	// Helper maps to manage dependencies between platform or pack records and examples records and cross checking easily both.
	private Map<PlatformExamplesRecord, PlatformRecord> platformExamplesDependencies;
	/**
	 * Like platformExamplesDependencies, only assigned at the end of completeCollect; keys are the
	 * per-pack duplicated example records, not the records read from the archives.
	 */
	private Map<PackExamplesRecord, PackRecord> packExamplesDependencies;
	/**
	 * Set whenever a grayed placeholder platform or pack is created; reset at the start of each
	 * collect and read by getGlobalMessage.
	 */
	private boolean hasMissingPlatformOrPacks;
	
	/**
	 * Walks the given files and directories, classifies each .zip by its
	 * release_examples.properties, and returns the platform-rooted record tree built by
	 * completeCollect.
	 */
	public Collection<AbstractRecord> collect(MicroEJArchitecture<R> arch, final File[] files, final IProgressMonitor monitor) throws OperationException {

		// Resets the flag here because the placeholder lookups in completeCollect may set it again
		// for this run only.
		this.hasMissingPlatformOrPacks = false;
		
		Collection<PlatformExamplesRecord> platformExamplesRecordsList = new ArrayList<PlatformExamplesRecord>();
		Collection<PackExamplesRecord> packExamplesRecordsList = new ArrayList<PackExamplesRecord>();
		
		// Only leaves are inspected; visitNode is empty, so directories add nothing themselves.
		ITreeVisitor<File, OperationException> archivesVisitor = new ITreeVisitor<File, OperationException>() {
			
			public void visitNode(Node<File, OperationException> node) throws OperationException {
			}

			public void visitLeaf(Leaf<File, OperationException> leaf) throws OperationException {

				// On cancel, each remaining leaf returns at once; the outer loop then returns an
				// empty result.
				if (monitor.isCanceled()) {
					return;
				}

				File file = leaf.getElement();
				String name = file.getName();
				// Only names ending in .zip are opened here; any other leaf is ignored.
				if (name.endsWith(".zip")) { //$NON-NLS-1$
					try {
						ZipFile zipFile = new ZipFile(file);
						try {
							// An archive without this entry yields null and is skipped without
							// error.
							InputStream is = ZipToolBox.getFromZip(zipFile, "release_examples.properties"); //$NON-NLS-1$
							if (is != null) {
								Properties properties = new Properties();
								properties.load(is);

								/**
								 * Try to load as pack examples infos
								 */
								try {
									// Pack examples are tried first; a match returns from the leaf
									// so the same archive is never also read as platform examples.
									final boolean isPackExample = InfosToolBox.loadReleaseInfos(properties, new PackExamplesInfos());
									if (isPackExample) {
										PackExamplesRecord record = new LoadPackExamples().execute(file);
										packExamplesRecordsList.add(record);
										return;
									}
								} catch (NullPointerException e) {
									/* do nothing this is not a pack examples file, assume it is a platform examples file one */
								} catch (InvalidVersionException e) {
									/* do nothing this is not a pack examples file, assume it is a platform examples file one */
								}

								/**
								 * Try to load as platform examples infos
								 */
								try {
									// Reached only when the pack attempt returned false or threw;
									// a NullPointerException or InvalidVersionException from
									// either attempt just means the archive is not of that kind.
									final boolean isPlatformExample = InfosToolBox.loadReleaseInfos(properties, new PlatformExamplesInfos());									
									if (isPlatformExample){
										PlatformExamplesRecord record = new LoadPlatformExamples().execute(file);
										platformExamplesRecordsList.add(record);
									}
								} catch (NullPointerException e) {
									/* do nothing this is not a platform examples file */
								} catch (InvalidVersionException e) {
									/* do nothing this is not a platform examples file */
								}
							}
						}
						catch (IOException e) {
						}
						finally {
							// Closed in finally so the archive is released even when reading the
							// properties or loading the record fails.
							zipFile.close();
						}
					}
					catch (IOException e) {
						/* do nothing this is not a zip file */
					}
				}
			}
		};

		// Iterates from the last entry down to index 0; with files = {a, b} it handles b, then a.
		for (int i = files.length; --i >= 0;) {
			File file = files[i];
			// A directory is walked recursively with the same visitor, so nested archives are
			// found too.
			if (file.isDirectory()) {
				FileSystemDirectory directory = new FileSystemDirectory(file);
				directory.walk(archivesVisitor);
			} else if (file.isFile()) {
				FileSystemFile fileSystemFile = new FileSystemFile(file);
				fileSystemFile.visitUsing(archivesVisitor);
			} else {
				// A path that is neither a directory nor a regular file, such as one that does not
				// exist, aborts the whole collect.
				throw new OperationException().inconsistentResource(file.getAbsolutePath());
			}

			// Cancel is checked after each top-level entry; the partial lists are dropped and
			// completeCollect does not run, so the dependency maps keep their previous content.
			if (monitor.isCanceled()) {
				return new ArrayList<AbstractRecord>();
			}
		}

		return completeCollect(arch, platformExamplesRecordsList, packExamplesRecordsList);
	}

	/**
	 * Same classification as the other collect, but each entry is a Solid mapping file whose
	 * content is read through the repository.
	 */
	@Override
	public Collection<AbstractRecord> collect(MicroEJArchitecture<R> arch, File[] mappingFiles, SolidRepository solidRepository, IProgressMonitor monitor) throws OperationException {
		
		this.hasMissingPlatformOrPacks = false;
		
		final Collection<PlatformExamplesRecord> platformExamplesRecordsList = new ArrayList<PlatformExamplesRecord>();
		final Collection<PackExamplesRecord> packExamplesRecordsList = new ArrayList<PackExamplesRecord>();
		
		for (File file : mappingFiles) {
			String name = file.getName();
			// The suffix test uses the original name from FilePackagingUtilities rather than the
			// mapping file's own name.
			String originalName = FilePackagingUtilities.getOriginalName(file);
			// The label lets a pack match break out of this block and skip the platform attempt,
			// just as the return does in the visitor.
			loading: if (originalName.endsWith(".zip")) { //$NON-NLS-1$
				try {
					SolidUnpackagerFile unpackagerFile = new SolidUnpackagerFile(null);
					// Reads the name-to-content mapping that the repository needs to resolve
					// entries of this archive.
					Map<String, String> filesMapping = unpackagerFile.read(file);
					try {
						InputStream is = solidRepository.getInputStream(filesMapping, "release_examples.properties"); //$NON-NLS-1$
						if (is != null) {
							Properties properties = new Properties();
							try {
								properties.load(is);
							} finally {
								// Closed in finally so the repository stream is released even when
								// parsing fails.
								is.close();
							}

							/**
							 * Try to load as pack examples infos
							 */
							try {
								final boolean isPackExample = InfosToolBox.loadReleaseInfos(properties, new PackExamplesInfos());
								if (isPackExample) {
									PackExamplesRecord record = new LoadPackExamples(solidRepository).execute(file);
									packExamplesRecordsList.add(record);
									// Leaves the labeled block; the cancel check below still runs
									// for this file.
									break loading;
								}
							} catch (NullPointerException e) {
								/* do nothing this is not a pack examples file, assume it is a platform examples file one */
							} catch (InvalidVersionException e) {
								/* do nothing this is not a pack examples file, assume it is a platform examples file one */
							}

							/**
							 * Try to load as platform examples infos
							 */
							try {
								final boolean isPlatformExample = InfosToolBox.loadReleaseInfos(properties, new PlatformExamplesInfos());									
								if (isPlatformExample){
									PlatformExamplesRecord record = new LoadPlatformExamples(solidRepository).execute(file);
									platformExamplesRecordsList.add(record);
								}
							} catch (NullPointerException e) {
								/* do nothing this is not a platform examples file */
							} catch (InvalidVersionException e) {
								/* do nothing this is not a platform examples file */
							}
						}
					} catch (IOException e) {
						/* do nothing this is not a pack or platform examples Solid file */
					}
				} catch (IOException e) {
					/* do nothing this is not a Solid file */
				}
			}
			
			// Unlike the other collect, cancel is only checked between mapping files.
			if (monitor.isCanceled()) {
				return new ArrayList<AbstractRecord>();
			}
		}
		
		return completeCollect(arch, platformExamplesRecordsList, packExamplesRecordsList);
	}

	/**
	 * Resolves the dependencies of every example record into platform and pack records,
	 * duplicating an example once per compatible target, and stores the resulting dependency maps.
	 */
	private Collection<AbstractRecord> completeCollect(MicroEJArchitecture<R> arch, Collection<PlatformExamplesRecord> platformExamplesRecordsList,
			Collection<PackExamplesRecord> packExamplesRecordsList) {
		
		// May be null; getCompatiblePlatforms and getPack then treat it as "nothing installed".
		Release release = arch.getCurrentRelease();
		// Every platform record in the result tree; extraPlatformRecordsList holds the subset that
		// are grayed placeholders.
		Collection<PlatformRecord> allPlatformRecordsList = new ArrayList<PlatformRecord>();
		Collection<PlatformRecord> extraPlatformRecordsList = new ArrayList<PlatformRecord>();
		Map<PlatformExamplesRecord, PlatformRecord> platformExamplesDependencies = new HashMap<PlatformExamplesRecord, PlatformRecord>();
		for (PlatformExamplesRecord platformExamplesRecord : platformExamplesRecordsList) {
			PlatformExamplesInfos platformExamplesInfos = platformExamplesRecord.getInfos();
			PlatformInfos platformReleaseInfos = platformExamplesInfos.getContainerReleaseInfos();
			// Passing false lets placeholder platforms created for earlier platform examples be
			// reused as compatible matches.
			for (PlatformRecord platformRecord : getPlatforms(arch, platformReleaseInfos, allPlatformRecordsList, extraPlatformRecordsList, false)) {
				// Rebuild examples infos with the platform properties
				Properties exampleProperties = platformExamplesInfos.store();
				Properties platformProperties = platformRecord.getInfos().store();
				// Platform properties are applied last, so on a key clash the platform's value
				// overrides the example's.
				exampleProperties.putAll(platformProperties);
				try {
					// Rebuilt into a fresh infos of the same runtime class, so each compatible
					// platform gets its own example record; one archive compatible with two
					// platforms gives two records.
					PlatformExamplesInfos duplicatedPlatformExamplesInfos = (PlatformExamplesInfos) InfosToolBox.loadReleaseInfos(exampleProperties,
							platformExamplesInfos.getClass());
					PlatformExamplesRecord duplicatedPlatformExamplesRecord = new PlatformExamplesRecord(duplicatedPlatformExamplesInfos, platformExamplesRecord.license, platformExamplesRecord.getSourcePath());
					platformRecord.addExample(duplicatedPlatformExamplesRecord);
					platformExamplesDependencies.put(duplicatedPlatformExamplesRecord, platformRecord);
				} catch (NullPointerException e) {
					// A rebuild failure is logged and only this platform pairing is skipped; the
					// rest go on.
					Activator.log(e);
				} catch (IOException e) {
					Activator.log(e);
				} catch (InvalidVersionException e) {
					Activator.log(e);
				}
			}
		}
		
		Map<PackExamplesRecord, PackRecord> packExamplesDependencies = new HashMap<PackExamplesRecord, PackRecord>();
		// Pack records are kept per platform record, so the same pack under two platforms gets
		// separate records.
		Map<PlatformRecord, Collection<PackRecord>> platformAllPackRecordsLists = new HashMap<PlatformRecord, Collection<PackRecord>>();
		Map<PlatformRecord, Collection<PackRecord>> platformExtraPackRecordsLists = new HashMap<PlatformRecord, Collection<PackRecord>>();
		for (PackExamplesRecord packExamplesRecord : packExamplesRecordsList) {
			PackExamplesInfos packExamplesInfos = packExamplesRecord.getInfos();
			PackInfos packReleaseInfos = packExamplesInfos.getContainerReleaseInfos();
			PlatformInfos platformReleaseInfos = packReleaseInfos.getPlatformReleaseInfos();
			// Passing true skips placeholder platforms unless no installed or real compatible
			// platform exists.
			for (PlatformRecord platformRecord : getPlatforms(arch, platformReleaseInfos, allPlatformRecordsList, extraPlatformRecordsList, true)) {
				Collection<PackRecord> allPackRecordsList = getPackRecords(platformAllPackRecordsLists, platformRecord);
				Collection<PackRecord> extraPackRecordsList = getPackRecords(platformExtraPackRecordsLists, platformRecord);
				PackRecord packRecord = getPack(release, platformRecord, packReleaseInfos, allPackRecordsList, extraPackRecordsList);

				// Rebuild examples infos with the pack and platform properties
				Properties exampleProperties = packExamplesInfos.store();
				Properties packProperties = packRecord.getInfos().store();
				Properties platformProperties = platformRecord.getInfos().store();
				// Pack properties, then platform properties, are laid over the example's, so on
				// clashing keys the platform wins, then the pack, then the example.
				exampleProperties.putAll(packProperties);
				exampleProperties.putAll(platformProperties);
				try {
					PackExamplesInfos duplicatedPackExamplesInfos = (PackExamplesInfos) InfosToolBox.loadReleaseInfos(exampleProperties,
							packExamplesInfos.getClass());
					PackExamplesRecord duplicatedPackExamplesRecord = new PackExamplesRecord(duplicatedPackExamplesInfos, packExamplesRecord.license, packExamplesRecord.getSourcePath());
					// An example is shown grayed when its platform or its pack is only a
					// placeholder.
					if (extraPlatformRecordsList.contains(platformRecord) || extraPackRecordsList.contains(packRecord)) {
						duplicatedPackExamplesRecord.setGrayed(true);
					}
					packRecord.addExample(duplicatedPackExamplesRecord);
					packExamplesDependencies.put(duplicatedPackExamplesRecord, packRecord);
				} catch (NullPointerException e) {
					Activator.log(e);
				} catch (IOException e) {
					Activator.log(e);
				} catch (InvalidVersionException e) {
					Activator.log(e);
				}
			}
		}
		// Maps are swapped in only after both loops, so they always reflect one complete collect.
		this.platformExamplesDependencies = platformExamplesDependencies;
		this.packExamplesDependencies = packExamplesDependencies;

		// The roots are the platform records only
		Collection<AbstractRecord> rootRecordsList = new ArrayList<AbstractRecord>();
		// Pack records and example records are reached through their platform records, not listed
		// as roots.
		rootRecordsList.addAll(allPlatformRecordsList);
		return rootRecordsList;
	}

	/**
	 * Returns the list stored for this platform, creating and storing an empty one on first use so
	 * later calls share it.
	 */
	private Collection<PackRecord> getPackRecords(Map<PlatformRecord, Collection<PackRecord>> packRecordsLists, PlatformRecord platformRecord) {
		Collection<PackRecord> result = packRecordsLists.get(platformRecord);
		if (result == null) {
			result = new ArrayList<PackRecord>();
			packRecordsLists.put(platformRecord, result);
		}
		return result;
	}

	/**
	 * @param platformInfos
	 * @param platformRecordsList
	 * @param extraPlatformRecordsList 
	 * @return the compatible platform records, adding a record for each compatible installed platform not already in platformRecordsList.
	 *         Create a grayed one if no platform compatible available
	 */
	@SuppressWarnings("unchecked")
	private PlatformRecord[] getPlatforms(MicroEJArchitecture<?> arch, PlatformInfos platformInfos, Collection<PlatformRecord> platformRecordsList, Collection<PlatformRecord> extraPlatformRecordsList, boolean noExtra) {
		
		// The compatible records for this call; records created here are also appended to the
		// caller's shared lists.
		List<PlatformRecord> platformRecords = new ArrayList<PlatformRecord>();
		
		for (PlatformRecord platformRecord : platformRecordsList) {
			// In case of pack loading, ignore extra platforms
			if(noExtra && extraPlatformRecordsList.contains(platformRecord)){
				continue;
			}
			if (platformRecord.getInfos().isCompatible(platformInfos)) {
				platformRecords.add(platformRecord);
			}
		}

		Release release = arch.getCurrentRelease();
		Platform[] platforms = getCompatiblePlatforms(platformInfos, release);
		// The argument 1 is passed as the code gives it; the same call is used in getPack.
		PlatformsManager platformsManager = MicroEJ.getWorkbench().getPlatformsManager(1);

		// If any installed compatible platform or existing compatible record exists, no
		// placeholder is made.
		if (platforms.length != 0 || platformRecords.size() != 0) {
			// Create a record for each available compatible platform if not yet included
			for (Platform platform : platforms) {
				// Compared by infos equality, so an installed platform already held by a record is
				// not added twice.
				if (!contains(platformRecords, platform)) {
					PlatformRecord platformRecord = platformsManager.getRecord(arch, platform);
					// Records built for installed platforms are marked immortal; placeholders
					// below are grayed instead.
					platformRecord.setImmortal(true);
					platformRecordsList.add(platformRecord);
					platformRecords.add(platformRecord);
				}
			}
			
		} else {
			// In case of pack loading, also look up the compatible extra platforms
            if(noExtra){
                for (PlatformRecord platformRecord : extraPlatformRecordsList) {
                    PlatformInfos platformReferenceInfos = platformRecord.getInfos();
					if (platformReferenceInfos.isCompatible(platformInfos)) {
                        platformRecords.add(platformRecord);
                    }
                }
            }
            // Otherwise create a grayed record
            if(platformRecords.size() == 0){
                PlatformRecord platformRecord = platformsManager.getRecord(arch, platformInfos);
                platformRecord.setGrayed(true);
                hasMissingPlatformOrPacks = true;
                platformRecordsList.add(platformRecord);
                extraPlatformRecordsList.add(platformRecord);
                platformRecords.add(platformRecord);
            }
		}
		return platformRecords.toArray(new PlatformRecord[platformRecords.size()]);
	}

	/**
	 * Checks by equals on the release infos, not by compatibility, whether a platform already has
	 * a record in the list.
	 */
	private boolean contains(List<PlatformRecord> platformRecords, Platform platform) {
		PlatformInfos platformInfos = platform.getReleaseInfos();
		for (PlatformRecord platformRecord : platformRecords) {
			PlatformInfos platformReferenceInfos = platformRecord.getInfos();
			if (platformInfos.equals(platformReferenceInfos)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null release has no installed platforms, so this returns an empty array instead of
	 * querying it.
	 */
	private Platform[] getCompatiblePlatforms(PlatformInfos platformInfos, Release release) {
		if (release == null)
			return new Platform[0];
		return release.getCompatiblePlatforms(platformInfos);
	}

	/**
	 * Finds or creates the pack record under one platform record, trying in order: an existing
	 * real record, an installed pack, an existing placeholder, then a new placeholder.
	 */
	@SuppressWarnings("unchecked")
	private PackRecord getPack(Release release, PlatformRecord platformRecord, PackInfos packInfos, Collection<PackRecord> packRecordsList, Collection<PackRecord> extraPackRecordsList) {

		// Check for already created non extra pack record in the list
		for (PackRecord packRecord : packRecordsList) {
			// Placeholder packs are skipped here so a real pack is preferred; they are
			// reconsidered after the installed lookup.
			if (extraPackRecordsList.contains(packRecord)) {
				continue;
			}
			if (packRecord.getInfos().isCompatible(packInfos)) {
				return packRecord;
			}
		}

		PlatformInfos platformInfos = platformRecord.getInfos();
		// Looks up the installed platform matching this platform record; with no release there is
		// none.
		Platform platform = release == null ? null : release.getPlatform(platformInfos);
		PlatformsManager platformsManager = MicroEJ.getWorkbench().getPlatformsManager(1);
		
		// Try installed platform if any matching
		if (platform != null) {
			PackInfos[] packs = platform.packs;
			String packName = packInfos.getName();
			for (PackInfos platformPackInfos : packs) {
				// Requires the same pack name and compatible infos; the first such installed pack
				// whose rebuild succeeds is used.
				if (packName.equals(platformPackInfos.getName()) && platformPackInfos.isCompatible(packInfos)) {
					// Create the proxy "copy" pack infos
					Properties packProperties = platformPackInfos.store();
					Properties platformProperties = platformInfos.store();
					// The platform's properties override the pack's on clashing keys, making a
					// platform-bound copy of the installed pack's infos.
					packProperties.putAll(platformProperties);
					try {
						PackInfos packDependencyInfos = (PackInfos) InfosToolBox.loadReleaseInfos(packProperties, platformPackInfos.getClass());
						PackRecord installedPackRecord = platformsManager.getRecord(MicroEJArchitecture.getArchitecture(), packDependencyInfos);
						installedPackRecord.setImmortal(true);
						platformRecord.addPack(installedPackRecord);
						// Added to this platform's list so later pack examples for the same
						// platform find it in the first loop.
						packRecordsList.add(installedPackRecord);
						return installedPackRecord;
					} catch (NullPointerException e) {
						// A failed rebuild is logged and the loop tries the next installed pack
						// before falling back.
						Activator.log(e);
					} catch (IOException e) {
						Activator.log(e);
					} catch (InvalidVersionException e) {
						Activator.log(e);
					}
				}
			}
		}

		// Look up a compatible extra pack record
		for (PackRecord extraPackRecord : extraPackRecordsList) {
			// Reached when no real or installed pack fits; reuses a placeholder made by an earlier
			// pack example.
			if (extraPackRecord.getInfos().isCompatible(packInfos)) {
				return extraPackRecord;
			}
		}

		// Not found, create a grayed pack record
		PackRecord newPackRecord = platformsManager.getRecord(MicroEJArchitecture.getArchitecture(), packInfos);
		newPackRecord.setGrayed(true);
		hasMissingPlatformOrPacks = true;
		platformRecord.addPack(newPackRecord);
		packRecordsList.add(newPackRecord);
		extraPackRecordsList.add(newPackRecord);
		return newPackRecord;
	}

	/**
	 * Checks a selected example record against what is installed now, using the maps from the last
	 * collect; records in neither map give null.
	 */
	public Message checkImportDependencies(MicroEJArchitecture<R> arch, AbstractRecord record, Collection<AbstractRecord> selectedRecords) {
		
		// Platform example records map to their platform record; only records created by
		// completeCollect are found.
		PlatformRecord platformRecord = platformExamplesDependencies.get(record);
		if (platformRecord != null) {
			Platform platform = arch.getPlatform(platformRecord.getInfos());
			// The platform must be installed at import time, whatever record was shown in the
			// tree.
			if (platform == null) {
				return new Message(NLS.bind(ImportMessages.Message_ImportErrorMissingDependency, new String[]{record.getKindName(), record.getPrintableName(), 
																											 platformRecord.getKindName(), platformRecord.getPrintableName()}), 3);
			}
			// With its platform present, the only remaining check is whether these examples are
			// already installed.
			return checkExamplesAlreadyInstalled(record, platform);
		}
		
		PackRecord packRecord = packExamplesDependencies.get(record);
		if (packRecord != null) {
			PackInfos packInfos = packRecord.getInfos();
			// For pack examples the platform named by the pack infos must be installed first.
			Platform platform = arch.getPlatform(packInfos.getPlatformReleaseInfos());
			if (platform == null) {
				return new Message(NLS.bind(ImportMessages.Message_ImportErrorMissingDependency, new String[]{record.getKindName(), record.getPrintableName(), RecordsMessages.Message_PlatformName, packInfos.getPlatformReleaseInfos().getPrintableName()}), 3);
			}
			for (PackInfos infos : platform.packs) {
				// The pack must be installed on that platform with the same name and a compatible
				// version.
				if (infos.getName().equals(packInfos.getName()) && infos.getVersion().isCompatible(packInfos.getVersion())) {
					Message message = checkExamplesAlreadyInstalled(record, platform);
					if (message != null) {
						return message;
					}
					// Same outcome as returning the message, which is null here.
					return null;
				}
			}
			// The platform is installed but no pack there matches by name and compatible version.
			return new Message(NLS.bind(ImportMessages.Message_ImportErrorMissingDependency, new String[]{record.getKindName(), record.getPrintableName(), RecordsMessages.Message_PackName, packInfos.getPrintableName()}), 3);
		}
		
		return null;
	}

	/**
	 * Returns a message when the platform already holds examples with the same container, name and
	 * provider that order at or after this record by compareTo; otherwise null.
	 */
	@SuppressWarnings("unchecked")
	private Message checkExamplesAlreadyInstalled(AbstractRecord record, Platform platform) {
		// The record's infos are assumed to be ExamplesInfos, which holds for the records this
		// manager creates.
		ExamplesInfos<?> examplesInfos = (ExamplesInfos) record.getInfos();
		for (ExamplesInfos<?> installedInfos : platform.examplesSet) {
			if (installedInfos.getContainerReleaseInfos().equals(examplesInfos.getContainerReleaseInfos()) && installedInfos.getName().equals(examplesInfos.getName()) && installedInfos.getProvider().equals(examplesInfos.getProvider())) {
				// A non-negative compareTo means the installed entry is not ordered before the
				// candidate, so that entry blocks the import.
				if ((installedInfos.compareTo(examplesInfos)) >= 0) {
					// The label joins the container's printable name and the examples' printable
					// name with "-", followed by the version.
					return new Message(NLS.bind(ImportMessages.Message_ImportErrorExamplesAlreadyInstalled, new String[]{new StringBuilder(String.valueOf(examplesInfos.getContainerReleaseInfos().getPrintableName())).append("-").append(examplesInfos.getPrintableName()).toString(), examplesInfos.getVersion().toString()}), 3); //$NON-NLS-1$
				}
			}
		}
		
		return null;
	}
	
	/**
	 * One warning for the whole selection when any placeholder platform or pack was created during
	 * the last collect.
	 */
	public Message getGlobalMessage(MicroEJArchitecture<R> arch, Collection<AbstractRecord> selectedRecords) {
		if (hasMissingPlatformOrPacks) {
			return new Message(NLS.bind(ImportMessages.Message_ImportWarningMissingDependency, new String[]{RecordsMessages.Message_ExamplesKindName, new StringBuilder(String.valueOf(RecordsMessages.Message_PlatformName)).append(" or ").append(RecordsMessages.Message_PackName).toString()}), 2); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Imports only records whose source path ends in .zip; anything else, or a null path, returns
	 * null without importing.
	 */
	public File performImport(MicroEJArchitecture<R> arch, AbstractRecord record, Map<Infos, File> importOutputs) throws OperationException {
		File file = record.getSourcePath();
		if (file != null && file.getName().endsWith(".zip")) { //$NON-NLS-1$
			// ImportExamples does the actual extraction, with importOutputs passed through to it.
			return new ImportExamples<>(arch, (ExamplesInfos) record.getInfos(), importOutputs).execute(file);
		}
		return null;
	}

	@Override
	public File performImport(MicroEJArchitecture<R> arch, AbstractRecord record, SolidRepository solidRepository, Map<Infos, File> importOutputs) throws OperationException {
		File file = record.getSourcePath();
		if (file != null){
			String originalName = FilePackagingUtilities.getOriginalName(file);
			if (originalName.endsWith(".zip")) { //$NON-NLS-1$
				return new ImportExamples<>(arch, (ExamplesInfos) record.getInfos(), solidRepository, importOutputs).execute(file);
			}
		}
		return null;
	}


	/**
	 * Returns the shared array itself, not a copy.
	 */
	public String[] getArchivesList() {
		return ARCHIVES_LIST;
	}

	/**
	 * Returns the shared array itself; its entries line up with getArchivesList by index.
	 */
	public String[] getArchivesNameList() {
		return ARCHIVES_NAME_LIST;
	}

}
