/*
 * Reads the release infos and the optional license text of an element archive, then lets a
 * subclass build a record from them. call() chooses the source. With a solid repository, entry
 * names are resolved through a files mapping read once from the context file and cached; otherwise
 * the context is opened as a zip. Infos are loaded first, and a missing or unreadable infos entry
 * fails the call, while a missing license leaves license null. Both fields are set before
 * newRecord() is called, so subclasses can read them there.
 */
package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.solid.file.SolidUnpackagerFile;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.infos.InfosToolBox;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.support.Operation;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.content.IContentDescription;

public abstract class LoadElement<I extends Infos, R extends AbstractRecord> extends Operation<R, File, OperationException> {
	
	private static final String CHARSET_UTF_8 = "UTF-8";

	/**
	 * Null when the archive has no LicenseAgreement.txt or it could not be read.
	 */
	protected String license;
	protected I infos;
	
	private final SolidRepository solidRepository;
	/**
	 * Filled lazily by getFilesMapping(); both solid lookups share it.
	 */
	private Map<String, String> filesMapping;
	
	public LoadElement() {
		this(null);
	}
	
	public LoadElement(SolidRepository solidRepository) {
		this.solidRepository = solidRepository;
	}
	
	protected boolean isSolid() {
		if(solidRepository != null) {
			return true;
		}
		return false;
	}
	
	protected Map<String, String> getFilesMapping() throws IOException {
		if(filesMapping == null) {
			SolidUnpackagerFile solidUnpackager = new SolidUnpackagerFile(null);
			filesMapping = solidUnpackager.read(getContext());
		}

		return filesMapping;
	}
	
	@Override
	public R call() throws OperationException {
		try {
			if(isSolid()) {			
				infos = getInfos(solidRepository);
				license = getLicense(solidRepository);
			} else {
				ZipFile zipFile = new ZipFile(getContext());
				try {
					infos = getInfos(zipFile);
					license = getLicense(zipFile);
				} finally {
					// Closed even if loading fails, after both entries have been read from it.
					zipFile.close();
				}
			}
		} catch (IOException e) {
			throw new OperationException().unexpectedIOError(e);
		}

		return newRecord();
	}
	
	private I getInfos(SolidRepository solidRepository) throws IOException, OperationException {		
		Map<String, String> filesMapping = getFilesMapping();
		String entryName = getReleaseInfosName();
		String entryPath = filesMapping.get(entryName);
		if(entryPath != null) {
			java.io.InputStream is = solidRepository.getInputStream(entryPath); 
			return loadReleaseInfos(entryName, is, newReleaseInfos());
		} else {
			throw new OperationException().missingResource(entryName);
		}
	}

	private String getLicense(SolidRepository solidRepository) throws IOException, OperationException {
		Map<String, String> filesMapping = getFilesMapping();
		String entryPath = filesMapping.get("LicenseAgreement.txt");
		if(entryPath != null) {
			java.io.InputStream is = solidRepository.getInputStream(entryPath); 
			return loadLicense(is);
		}
		return null;
	}
	
	private I getInfos(ZipFile zipFile) throws IOException, OperationException {
		String entryName = getReleaseInfosName();
		ZipEntry entry = zipFile.getEntry(entryName); 
		
		if (entry != null) {
			InputStream is = zipFile.getInputStream(entry);
			return loadReleaseInfos(entryName, is, newReleaseInfos());
		} else {
			throw new OperationException().missingResource(entryName);
		}
	}

	private String getLicense(ZipFile zipFile) throws IOException, OperationException {
		ZipEntry entry = zipFile.getEntry("LicenseAgreement.txt"); 
		
		if (entry != null) {
			InputStream is = zipFile.getInputStream(entry);		
			return loadLicense(is);
		} 
		
		return null;
	}

	/**
	 * Exact entry name of the infos file; it defaults to the pattern supplied by subclasses.
	 */
	protected String getReleaseInfosName(){
		return getReleaseInfosPattern();
	}
	
	@Deprecated
	protected abstract String getReleaseInfosPattern();
	@Deprecated
	protected abstract boolean isReleaseInfos(String name);
	protected abstract I newReleaseInfos();
	protected abstract R newRecord();

	/**
	 * A false return, a NullPointerException or an invalid version each mean the content is bad
	 * and become an inconsistent-resource error naming the entry; only I/O errors are reported as
	 * I/O errors.
	 */
	private I loadReleaseInfos(String entryName, InputStream is, I infos) throws OperationException {
		try {
			if (InfosToolBox.loadReleaseInfos(is, infos)) {			
				return infos;
			} else {		
				throw new OperationException().inconsistentResource(entryName);
			}
		} catch (IOException e) {
			throw new OperationException().unexpectedIOError(e);
		} catch (NullPointerException npe) {
			throw new OperationException().inconsistentResource(entryName);
		} catch (InvalidVersionException ive) {
			throw new OperationException().inconsistentResource(entryName);
		}
	}
	
	/**
	 * A read failure returns null; a failure while detecting or decoding the charset falls back to
	 * decoding with the platform default charset.
	 */
	private String loadLicense(InputStream licenseTxtStream){

		// These sizes only set the starting capacity and the chunk size; the whole stream is read
		// whatever its length.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(100*1024);
		byte[] buffer = new byte[50*1024];
		
		int ptr;
		try {
			while ((ptr = licenseTxtStream.read(buffer, 0, buffer.length)) != -1) {
				bos.write(buffer, 0, ptr);
			}
		} catch (IOException e) {
			return null;
		}		
		
		byte[] licenseTxtBuffer = bos.toByteArray();

		// Detection uses the bytes together with a .txt file name, so the content type manager can
		// choose a text type and report charset and byte order mark.
		final QualifiedName[] options = {IContentDescription.CHARSET, IContentDescription.BYTE_ORDER_MARK};
		String exampleOfFilename = "license.txt";
		
		try {
			IContentDescription licenseTxtContentDescription = Platform.getContentTypeManager().getDescriptionFor(new ByteArrayInputStream(licenseTxtBuffer), exampleOfFilename, options);
				
			String encoding = licenseTxtContentDescription.getCharset();
			if(encoding != null) {
				int bomSize;
				// With UTF-8, the length of BOM_UTF_8 (three bytes) is dropped from the front;
				// other charsets decode from offset 0.
				if (CHARSET_UTF_8.equals(encoding)) {
					bomSize = IContentDescription.BOM_UTF_8.length;
				} else {
					bomSize = 0;
				}
				
				return new String(licenseTxtBuffer, bomSize, licenseTxtBuffer.length-bomSize, encoding);
			}
		} catch (UnsupportedEncodingException e) {
			//nothing
		} catch (IOException e) {
			//nothing
		}

		// Reached when no charset was detected or decoding failed.
		return new String(licenseTxtBuffer);
	}		

}
