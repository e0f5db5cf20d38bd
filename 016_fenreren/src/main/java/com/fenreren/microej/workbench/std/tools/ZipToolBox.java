/*
 * Writes, scans and extracts zip archives with java.util.zip. zip walks a directory tree through
 * the two addToZip overloads, naming each file entry by its path relative to a base directory;
 * directories get no entries of their own. Reading either scans a ZipInputStream sequentially,
 * matching entry names by prefix and suffix, or runs a ZipVisitor in unzip, which checks a
 * progress monitor for cancellation. Both extraction paths refuse an entry whose canonical target
 * falls outside the destination directory.
 */
package com.fenreren.microej.workbench.std.tools;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IProgressMonitor;

public class ZipToolBox {
	
	/**
	 * zip root directory recursively.
	 * 
	 * @see #zip(File, File, boolean).
	 * @param root
	 * @param zip
	 * @throws IOException
	 */
	public static void zip(File root, File zip) throws IOException{
		zip(root, zip, false);
	}
	
	/**
	 * zip the root directory specified.
	 * 
	 * @param root
	 * @param zip
	 * @param excludeRoot : if true, root is not include in zip, its children are directly added to the zip. 
	 * @throws IOException
	 */
	public static void zip(File root, File zip, boolean excludeRoot) throws IOException{
		ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zip));
		try{
			if(excludeRoot){
				addToZip(root, root.listFiles(), zipOutputStream);				
			}else{
				// The root's parent is the base, so names keep the root folder: zipping /a/docs
				// holding x.txt gives docs/x.txt, while excludeRoot gives x.txt.
				addToZip(root.getAbsoluteFile().getParentFile(), root, zipOutputStream);
			}
			// Closing inside the try lets a failure to finish the archive reach the caller; the
			// second close in finally is then a no-op.
			zipOutputStream.close();
		}finally{
			try{
				// Closing writes the end of the archive. On the error path a failure to close is ignored.
				zipOutputStream.close();
			}catch(IOException e){
				// nothing to do
			}
		}
	}
	
	public static void addToZip(File root, File in, ZipOutputStream zipOutputStream) throws IOException {
		if(!in.isDirectory()){
			// add the file to the zip
			String rootPath = root.getAbsolutePath();
			String inPath = in.getAbsolutePath();
			if(!inPath.startsWith(rootPath)){
				// this case is forbidden.
				throw new IllegalArgumentException();
			}
			// The +1 drops the separator after the base path, and backslashes become '/' so entry
			// names use zip's separator on every platform.
			String name = inPath.substring(rootPath.length()+1).replaceAll("\\\\", "/");
			zipOutputStream.putNextEntry(new ZipEntry(name));
			FileInputStream inputStream = null;
			try{
				inputStream = new FileInputStream(in);
				FileToolBox.copy(inputStream,zipOutputStream);
			}finally{
				try{
					// If the open failed, inputStream is still null; the NullPointerException is
					// swallowed so the open error propagates.
					inputStream.close();
				}catch(IOException e){
					// nothing to do
				}catch(NullPointerException e){
					// nothing to do
				}
			}
		}else{
			// recursive
			addToZip(root, in.listFiles(), zipOutputStream);
		}
	}

	public static void addToZip(File root, File[] files, ZipOutputStream zipOutputStream) throws IOException {
		// Visits indexes 0 to length-1 in order; files must not be null, which listFiles returns
		// for a directory it cannot read.
		for(int fileIndex = -1, length = files.length; ++fileIndex<length;){
			addToZip(root, files[fileIndex], zipOutputStream);
		}
	}
	
	/**
	 * TODO : can be written with ZipVisitor abstraction.
	 * 
	 * @param zipInputStream
	 * @param out
	 * @throws IOException
	 */
	public static void extractFromZip(ZipInputStream zipInputStream, File out) throws IOException{
		File parent = out.getParentFile();
		if(!parent.exists()){
			parent.mkdirs();
		}			
		FileOutputStream outputStream = null;
		try{
			outputStream = new FileOutputStream(out);
			// ZipInputStream reads end at the current entry's boundary, so only that entry's data
			// reaches the file.
			FileToolBox.copy(zipInputStream, outputStream);
		}finally{
			try{
				outputStream.close();
			}catch(IOException e){
				// nothing to do
			}catch(NullPointerException e){
				// nothing to do
			}
		}
	}

	/**
	 * @see #extractFromZip(ZipInputStream, File).
	 * 
	 * @param zipInputStream
	 * @param out
	 * @throws IOException
	 */
	public static void extractFromZip(ZipInputStream zipInputStream, String out) throws IOException{
		extractFromZip(zipInputStream, new File(out));
	}
	
	/**
	 * Extract every entry whose name starts with <code>inPrefix</code> and ends with
	 * <code>inSuffix</code> into <code>toDirectory</code>.
	 * 
	 * @param zipInputStream
	 * @param inPrefix
	 * @param inSuffix
	 * @param toDirectory
	 * @throws IOException
	 */
	public static void extractFromZip(ZipInputStream zipInputStream, String inPrefix, String inSuffix, String toDirectory) throws IOException{
		ZipEntry zipEntry = null;
		// Every matching entry is written; the stream is left exhausted.
		while((zipEntry = zipInputStream.getNextEntry()) != null){
			String name = zipEntry.getName();
			if(name.startsWith(inPrefix) && name.endsWith(inSuffix)){
				extractFromZip(zipInputStream, entryFile(toDirectory, name));
			}
		}
	}

	/**
	 * Resolves an entry name under toDirectory, throwing IOException with the name when the
	 * canonical result escapes it: /out plus ../etc/x resolves to /etc/x and is rejected.
	 */
	private static File entryFile(String toDirectory, String name) throws IOException{
		File file = new File(toDirectory + File.separatorChar + name);
		String basePath = new File(toDirectory + File.separatorChar).getCanonicalPath();
		// A canonical path carries no trailing separator; adding one keeps /out2/x from passing as
		// inside /out.
		if(!basePath.endsWith(File.separator)){
			basePath += File.separator;
		}
		if(!file.getCanonicalPath().startsWith(basePath)){
			throw new IOException(name);
		}
		return file;
	}
	
	public static void getFileContentFromZip(ZipInputStream zipInputStream, String inPrefix, String inSuffix, String toDirectory) throws IOException{
		ZipEntry zipEntry = null;
		while((zipEntry = zipInputStream.getNextEntry()) != null){
			String name = zipEntry.getName();
			if(name.startsWith(inPrefix) && name.endsWith(inSuffix)){
				extractFromZip(zipInputStream, entryFile(toDirectory, name));
				// Only the first match is written; with no match nothing is written and no error
				// is raised.
				return;
			}
		}
	}


	public static InputStream getFromZip(ZipInputStream zipInputStream, String in, String suffixIn) throws IOException{
		ZipEntry zipEntry = null;
		while((zipEntry = zipInputStream.getNextEntry()) != null){
			String name = zipEntry.getName();
			if(name.startsWith(in) && name.endsWith(suffixIn)){
				// Returns the caller's own stream positioned at the matching entry, so reads yield
				// that entry alone; null means the stream has been read to its end.
				return zipInputStream;
			}
		}
		return null;
	}
	
	public static InputStream getFromZip(ZipInputStream zipInputStream, String in) throws IOException{
		ZipEntry zipEntry = null;
		while((zipEntry = zipInputStream.getNextEntry()) != null){
			String name = zipEntry.getName();
			if(name.equals(in)){
				return zipInputStream;
			}
		}
		return null;
	}
	
	
	public static InputStream getFromZip(ZipFile zipFile, String in) throws IOException{
		ZipEntry zipEntry = zipFile.getEntry(in);
		if (zipEntry != null) {
			return zipFile.getInputStream(zipEntry);
		}
		return null;
	}

	public static ZipInputStream openZipInputStream(File archive){
		ZipInputStream zipInputStream;
		try {
			zipInputStream = new ZipInputStream(new FileInputStream(archive));
		} catch (IOException e) {
			// Any IOException, including a missing file, yields null instead of an exception.
			return null;
		}
		return zipInputStream;
	}

	public static boolean closeZipInputStream(ZipInputStream zipInputStream) {
		try {
			zipInputStream.close();
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	public static boolean unzip(final IProgressMonitor monitor,
			File archiveFile, final File outputDir) throws IOException {
		if (!outputDir.exists()) {
			if (!outputDir.mkdirs()) {
				throw new IOException(outputDir.getAbsolutePath());
			}
		}
		ZipVisitor<Void> zv = new ZipVisitor<Void>() {

			public void visit(InputStream zis, ZipEntry entry)
					throws OperationException {
				// Cancellation is checked before each entry; the thrown OperationException ends
				// the walk, and the catch below maps it to false when cancelled, else to
				// IOException.
				if (monitor.isCanceled()) {
					throw new OperationException();
				}

				File absoluteFile = new File(outputDir, entry.getName());
				try {
					// reject entries that would be written outside the output directory
					File canonicalOutputDir = outputDir.getCanonicalFile();
					File canonicalFile = absoluteFile.getCanonicalFile();
					// Same containment rule as entryFile: the output directory itself is allowed,
					// otherwise the target must start with its path plus a separator.
					if (!canonicalFile.equals(canonicalOutputDir)
							&& !canonicalFile.getPath().startsWith(canonicalOutputDir.getPath() + File.separator)) {
						throw new IOException(entry.getName());
					}
				} catch (IOException e) {
					throw new OperationException().unexpectedIOError(e);
				}
				if (entry.isDirectory()) {
					absoluteFile.mkdirs();
				} else {
					File parentFile = absoluteFile.getParentFile();
					// Parents are made first since an archive need not hold directory entries for
					// every file's folder.
					parentFile.mkdirs();
					FileOutputStream fos;
					try {
						fos = new FileOutputStream(absoluteFile);
						try {
							FileToolBox.copy(zis, fos);
						} finally {
							fos.close();
						}
					} catch (IOException e) {
						throw new OperationException().unexpectedIOError(e);
					}
				}
			}

			public Void call() throws Exception {
				visit(getContext());
				return null;
			}
		};

		try {
			zv.execute(archiveFile);
			return true;
		} catch (OperationException e) {
			if (monitor.isCanceled()) {
				return false;
			} else {
				throw new IOException(e.getMessage());
			}
		}
	}
}
