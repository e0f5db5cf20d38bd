package com.fenreren.microej.workbench.std.import_;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.solid.file.FilePackagingUtilities;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.JPF;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.microejtools.ImportJPFPack;
import com.fenreren.microej.workbench.std.microejtools.ImportPlatform;
import com.fenreren.microej.workbench.std.microejtools.LoadJPF;
import com.fenreren.microej.workbench.std.microejtools.LoadJPFPack;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.JPFPackRecord;
import com.fenreren.microej.workbench.std.records.JPFRecord;
import com.fenreren.microej.workbench.std.records.PackRecord;
import com.fenreren.microej.workbench.std.records.PlatformRecord;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.util.Collection;
import java.util.Map;

/**
 * Import manager for platform archives (.jpf) and platform pack archives (.jpfp). Every entry
 * point picks its branch from the file name suffix.
 */
public class ImportJavaPlatformsManager extends ImportPlatformsManager<Release>{
	
	/** The archive extensions handled by this manager. */
	private static final String[] ARCHIVES_LIST = { ".jpf", ".jpfp" };
	
	/** The displayed names of the handled archive types. */
	private static final String[] ARCHIVES_NAME_LIST = { ImportMessages.Message_Import_Archive_JPFType, ImportMessages.Message_Import_Archive_JPFPType };
	
	/**
	 * Instantiates a new import java platforms manager.
	 */
	public ImportJavaPlatformsManager(){
		super();
	}
	
	/**
	 * Collect record.
	 * 
	 * @param fileToAnalyze
	 *            the file to analyze
	 * @param platformRecordsList
	 *            the platform records list
	 * @param packRecordsList
	 *            the pack records list
	 * 
	 * @throws OperationException
	 *             the operation exception
	 */
	@Override
	protected void collectRecord(File fileToAnalyze, Collection<PlatformRecord> platformRecordsList,
	                             Collection<PackRecord> packRecordsList)
		throws OperationException{
		
		String filename = fileToAnalyze.getName();
		
		// A name ending in ".jpfp" does not end with ".jpf", so the branches never overlap. Files
		// with neither suffix add nothing to either list.
		if(filename.endsWith(".jpf")){
			JPFRecord jpfRecord = new LoadJPF().execute(fileToAnalyze);
			platformRecordsList.add(jpfRecord);
		}
		else if(filename.endsWith(".jpfp")){
			JPFPackRecord jpfpackRecord = new LoadJPFPack().execute(fileToAnalyze);
			packRecordsList.add(jpfpackRecord);
		}
	}
	
	/**
	 * Collect record.
	 * 
	 * @param fileToAnalyze
	 *            the file to analyze
	 * @param solidRepository
	 *            the solid repository
	 * @param platformRecordsList
	 *            the platform records list
	 * @param packRecordsList
	 *            the pack records list
	 * 
	 * @throws OperationException
	 *             the operation exception
	 */
	@Override
	protected void collectRecord(File fileToAnalyze, SolidRepository solidRepository,
	                             Collection<PlatformRecord> platformRecordsList,
	                             Collection<PackRecord> packRecordsList)
		throws OperationException{
		
		@SuppressWarnings("unused")
		String zipFilename = fileToAnalyze.getName();
		// In this repository variant the suffix is tested on the name from getOriginalName, but
		// the file itself is what gets loaded.
		String filename = FilePackagingUtilities.getOriginalName(fileToAnalyze);
		
		if(filename.endsWith(".jpf")){
			JPFRecord jpfRecord = new LoadJPF(solidRepository).execute(fileToAnalyze);
			platformRecordsList.add(jpfRecord);
		}
		else if(filename.endsWith(".jpfp")){
			JPFPackRecord jpfpackRecord = new LoadJPFPack(solidRepository).execute(fileToAnalyze);
			packRecordsList.add(jpfpackRecord);
		}
	}
	
	/**
	 * Gets the platform in repository.
	 * 
	 * @param architecture
	 *            the architecture
	 * @param packPlatformReleaseInfos
	 *            the pack platform release infos
	 * 
	 * @return the platform in repository
	 */
	@Override
	protected Platform getPlatformInRepository(MicroEJArchitecture<Release> architecture, PlatformInfos packPlatformReleaseInfos){
		// Null when no architecture is given. Otherwise the JPF lookup result is returned as a
		// Platform.
		Platform platformInRepository = null;

		if(architecture != null) {
			JPF jpfInRepository = architecture.getJPF(packPlatformReleaseInfos);
			platformInRepository = jpfInRepository;
		}

		return platformInRepository;
	}	

	/**
	 * Gets the compatible platforms in repository.
	 * 
	 * @param architecture
	 *            the architecture
	 * @param packPlatformReleaseInfos
	 *            the pack platform release infos
	 * 
	 * @return the compatible platforms in repository
	 */
	@Override
	protected Platform[] getCompatiblePlatformsInRepository(MicroEJArchitecture<Release> architecture, PlatformInfos packPlatformReleaseInfos)
	{
		// Never null. An empty array stands for a missing architecture.
		Platform[] platformsInRepository = new Platform[0];

		if(architecture != null) {
			JPF[] jpfsInRepository = architecture.getCompatibleJPFs(packPlatformReleaseInfos);
			// Arrays are covariant, so JPF[] is returned as Platform[]. Storing a non-JPF Platform
			// into it would throw ArrayStoreException.
			platformsInRepository = jpfsInRepository;
		}

		return platformsInRepository;
	}
		
	/**
	 * New platform record.
	 * 
	 * @param newPlatformInfos
	 *            the new platform infos
	 * @param sourcePath
	 *            the source path
	 * 
	 * @return the platform record
	 */
	@Override
	protected PlatformRecord newPlatformRecord(final PlatformInfos newPlatformInfos, final File sourcePath){
		// The second argument is null, so no license is attached. LoadJPF passes the loaded
		// license in that position.
		return new JPFRecord(newPlatformInfos, null, sourcePath);
	}
	
	/**
	 * Perform import.
	 * 
	 * @param architecture
	 *            the architecture
	 * @param releaseRecord
	 *            the release record
	 * @param additionalImports
	 *            the additional imports
	 * 
	 * @return the file
	 * 
	 * @throws OperationException
	 *             the operation exception
	 */
	@Override
	public File performImport(MicroEJArchitecture<Release> architecture, AbstractRecord releaseRecord,
	                                        Map<Infos, File> additionalImports)
		throws OperationException{
		
		// Stays null when the source file name has neither suffix.
		File returnedFile = null;
		File jpf = releaseRecord.getSourcePath();
		String filename = jpf.getName();
		
		if(filename.endsWith(".jpf")){
			// The infos are cast by suffix. A ".jpf" record must carry PlatformInfos and a ".jpfp"
			// record PackInfos, or a ClassCastException is thrown.
			ImportPlatform<?> importJPFOperation = new ImportPlatform<>(architecture, (PlatformInfos)releaseRecord.getInfos(), additionalImports);
			returnedFile = (File) importJPFOperation.execute(jpf);
		}
		else if(filename.endsWith(".jpfp")){
			ImportJPFPack importJPFPack = new ImportJPFPack(architecture, (PackInfos)releaseRecord.getInfos(), additionalImports);
			returnedFile = importJPFPack.execute(jpf);
		}
		
		return returnedFile;
	}
	
	/**
	 * Perform import.
	 * 
	 * @param architecture
	 *            the architecture
	 * @param releaseRecord
	 *            the release record
	 * @param solidRepository
	 *            the solid repository
	 * @param importOutputs
	 *            the import outputs
	 * 
	 * @return the file
	 * 
	 * @throws OperationException
	 *             the operation exception
	 */
	@Override
	public File performImport(MicroEJArchitecture<Release> architecture, AbstractRecord releaseRecord,
	                          SolidRepository solidRepository, Map<Infos, File> importOutputs)
		throws OperationException
	{
		File returnedFile = null;
		
		File jpf = releaseRecord.getSourcePath();
		
		// As in collectRecord, the suffix comes from the original packaged name while the file
		// itself is handed to the import.
		String filenameTest = FilePackagingUtilities.getOriginalName(jpf);
		
		if(filenameTest.endsWith(".jpf")){
			ImportPlatform<?> importJPFOperation = new ImportPlatform<>(architecture, (PlatformInfos)releaseRecord.getInfos(), solidRepository, importOutputs);
			returnedFile = (File) importJPFOperation.execute(jpf);
		}
		else if(filenameTest.endsWith(".jpfp"))
		{
			ImportJPFPack importJPFPack = new ImportJPFPack(architecture, (PackInfos)releaseRecord.getInfos(), solidRepository, importOutputs);
			returnedFile = importJPFPack.execute(jpf);
		}
		
		return returnedFile;
	}
	
	/**
	 * Gets the archives list.
	 * 
	 * @return the archives list
	 */
	@Override
	public String[] getArchivesList(){
		// This returns the shared static array, so a caller writing into it changes it for every
		// instance. ARCHIVES_NAME_LIST must stay index-aligned with it: entry i names extension i.
		return ARCHIVES_LIST;
	}
	
	/**
	 * Gets the archives name list.
	 * 
	 * @return the archives name list
	 */
	@Override
	public String[] getArchivesNameList(){
		return ARCHIVES_NAME_LIST;
	}	
	
}
