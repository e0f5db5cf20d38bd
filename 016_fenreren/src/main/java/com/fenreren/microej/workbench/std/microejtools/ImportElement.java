/*
 * Extracts one release archive into a directory chosen by a subclass and returns that directory.
 * call() first asks getOutputDir() for the target and stores it in outputDir. It then either reads
 * a files mapping from the context and exports it through the solid repository, or walks the zip,
 * where visit() hands each entry to extract(). Subclasses use the shared importOutputs map to find
 * directories already produced for other releases in the same import.
 */
package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.solid.file.SolidUnpackagerFile;
import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitectureConstants;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.import_.ImportException;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.support.OperationException;
import com.fenreren.microej.workbench.std.tools.ZipVisitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.ZipEntry;

public abstract class ImportElement<R extends Release> extends ZipVisitor<File> implements MicroEJArchitectureConstants {
	
	private static final String NO_SUFFIX = "";

	private final Infos infos;
	private final SolidRepository solidRepository;
	
	/**
	 * Passed in by the caller and keyed by release infos. Subclasses read it to locate directories
	 * already written, and ImportPack adds entries to it.
	 */
	protected final Map<Infos, File> importOutputs;
	protected final MicroEJArchitecture<R> architecture;	
	/**
	 * Set at the start of call() and read by extract(), so it is null before call() runs.
	 */
	protected File outputDir;

	public ImportElement(MicroEJArchitecture<R> architecture, Infos infos, Map<Infos, File> importOutputs) {
		this(architecture, infos, null, importOutputs);
	}

	public ImportElement(MicroEJArchitecture<R> architecture, Infos infos, SolidRepository solidRepository, Map<Infos, File> importOutputs) {
		this.architecture = architecture;
		this.infos = infos;
		this.solidRepository = solidRepository;
		this.importOutputs = importOutputs;
	}
	
	protected boolean isSolid() {
		if(solidRepository != null) {
			return true;
		}
		return false;
	}
	
	@Override
	public File call() throws OperationException {
		// Must run before extraction, because every entry path is resolved against outputDir.
		this.outputDir = getOutputDir();
		if(isSolid()) {
			try {
				SolidUnpackagerFile solidUnpackager = new SolidUnpackagerFile(null);
				Map<String, String> filesMapping = solidUnpackager.read(getContext());
				solidRepository.exportFS(filesMapping, outputDir);
			} catch (IOException e) {
				throw new OperationException().unexpectedIOError(e);
			}		
		} else {		
			visit(getContext());
		}
		return outputDir;
	}
	
	protected abstract File getOutputDir() throws OperationException;

	@Override
	public void visit(InputStream zis, ZipEntry entry) throws OperationException {
		extract(entry, zis);		
	}
	
	protected String toZip(String name) {
		return name;
	}
		
	protected Infos getInfos() {
		return infos;
	}

	protected void extract(ZipEntry entry, InputStream zis) throws ImportException {		
		File file = new File(outputDir, entry.getName());		
		try {
			// Canonical paths resolve '..' segments and links, so an entry such as ../x is
			// rejected instead of being written beside the target.
			if (!isInside(outputDir, file)) {
				throw new IOException("Entry is outside of the target directory: " + entry.getName()); //$NON-NLS-1$
			}
		} catch (IOException e) {
			throw new ImportException().unexpectedIOError(e);
		}
		if (entry.isDirectory()) {
			file.mkdirs();
		} else {
			// Parents are created here because a file entry may come before its directory entry,
			// or have none at all.
			file.getParentFile().mkdirs();			
			try {						
				FileOutputStream fos = new FileOutputStream(file);
				try {
					FileToolBox.copy(zis, fos);
				} finally {
					fos.close();
				}
			} catch (IOException e) {
				throw new ImportException().unexpectedIOError(e);
			}			
		}
	}	
	
	private static boolean isInside(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The separator is appended so that a sibling such as /out2 does not pass as inside /out;
		// the base directory itself also counts as inside.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}
	
}
