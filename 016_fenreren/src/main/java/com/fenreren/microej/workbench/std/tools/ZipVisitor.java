/*
 * Walks every entry of a zip archive in ZipFile.entries order, handing each entry with its own
 * input stream to the abstract visit(InputStream, ZipEntry). visit(File) opens the archive and
 * closes it afterwards, while visit(ZipFile) leaves the archive open for its caller. Any
 * IOException from opening, reading or closing becomes an OperationException through
 * unexpectedIOError, and an exception thrown from a subclass's visit stops the walk at that entry.
 */
package com.fenreren.microej.workbench.std.tools;

import com.fenreren.microej.workbench.std.support.Operation;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class ZipVisitor<R> extends Operation<R,File,OperationException> {
	public void visit(File archive) throws OperationException {
		ZipFile zipFile;
		try {
			zipFile = new ZipFile(archive);
			try {
				visit(zipFile);
			} finally {
				try {
					zipFile.close();
				} catch (IOException e) {
					// An exception thrown from this finally replaces any exception already leaving
					// visit(ZipFile).
					throw new OperationException().unexpectedIOError(e);
				}
			}
		} catch (IOException e) {
			throw new OperationException().unexpectedIOError(e);
		}
	}

	public void visit(ZipFile zipFile) throws OperationException {
		Enumeration<? extends ZipEntry> entries;
		try {
			entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// The entry stream is closed once the entry has been visited.
				InputStream inputStream = zipFile.getInputStream(entry);
				try {
					visit(inputStream, entry);
				} finally {
					inputStream.close();
				}
			}
		} catch (IOException e) {
			throw new OperationException().unexpectedIOError(e);
		}
	}

	/**
	 * Abstract, executed when an entry is found, call by {@link #visit(File)}
	 * or {@link #visit(ZipFile)}.
	 * 
	 * @param zipEntryInputStream
	 * @param entry
	 * @throws OperationException
	 */
	public abstract void visit(InputStream zipEntryInputStream,
			ZipEntry entry) throws OperationException;

	protected void visitIOError(IOException e) throws OperationException {
		throw new OperationException().unexpectedIOError(e);
	}
}
