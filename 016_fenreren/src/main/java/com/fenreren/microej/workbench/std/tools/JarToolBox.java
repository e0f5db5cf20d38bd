package com.fenreren.microej.workbench.std.tools;

import com.fenreren.microej.tools.FileToolBox;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

/**
 * Adds files and other JARs to a JAR stream, extracts JARs, and builds jar: URLs.
 */
public class JarToolBox {

	// ===== add =====
	
	public static void addToJar(File parent, File file, JarOutputStream jarOutputStream) throws IOException {
		ZipToolBox.addToZip(parent, file, jarOutputStream);
	}

	public static void addToJar(File parent, File[] inputFiles, JarOutputStream jarOutputStream) throws IOException {
		ZipToolBox.addToZip(parent, inputFiles, jarOutputStream);
	}

	/**
	 * Injects the content of a list of given JAR files into a given JAR
	 * output stream.
	 * 
	 * @param inputFiles list of JAR files to inject in <code>jarOutputStream</code>.
	 * @param jarOutputStream JAR stream where content is appended.
	 * @throws IOException
	 */
	public static void addJarsToJar(File[] inputFiles, JarOutputStream jarOutputStream) throws IOException {
		for (int i = 0, n = inputFiles.length; i < n; i++) {
			File f = inputFiles[i];
			// Each input JAR is closed before the next is opened. Close failures are ignored so
			// they never hide an exception from the copy.
			JarInputStream jarInputStream = new JarInputStream(new FileInputStream(f));
			try {
				addToJar(jarInputStream, jarOutputStream);
			} finally {
				try {
					jarInputStream.close();
				} catch (IOException io) {
					// ignore
				}
			}
		}
	}

	/**
	 * Injects a file content in a given JAR output stream.
	 * 
	 * @param parentPath not used, the parent directory of <code>inFilePath</code> is used instead.
	 * @param inFilePath file to inject into <code>jarOutputStream</code>.
	 * @param jarOutputStream JAR stream where content is appended.
	 * @throws IOException
	 */
	public static void addToJar(String parentPath, String inFilePath, JarOutputStream jarOutputStream) throws IOException {
		// parentPath is not used; inFile's own parent directory is used instead.
		File inFile = new File(inFilePath);
		addToJar(inFile, jarOutputStream);
	}

	/**
	 * Injects a file content in a given JAR output stream.
	 * 
	 * @param inFile file to inject in <code>jarOutputStream</code>.
	 * @param jarOutputStream JAR stream where content is appended.
	 * @throws IOException
	 */
	public static void addToJar(File inFile, JarOutputStream jarOutputStream) throws IOException {
		File parentFile = inFile.getParentFile();
		addToJar(parentFile, inFile, jarOutputStream);
	}

	/**
	 * Injects the content of a given JAR input stream in another one.
	 * 
	 * @param inputJarInputStream JAR stream which is injected into <code>outputJarOutputStream</code>.
	 * @param outputJarOutputStream JAR stream where content is appended.
	 * @throws IOException
	 */
	public static void addToJar(JarInputStream inputJarInputStream, JarOutputStream outputJarOutputStream) throws IOException {
		JarEntry elem;
		// JarInputStream reads the manifest when opened, so an input JAR's manifest is not copied
		// as an entry. Two JARs with the same entry name make putNextEntry throw a ZipException.
		while ((elem = inputJarInputStream.getNextJarEntry()) != null) {
			addToJar(inputJarInputStream, elem, outputJarOutputStream);
		}
	}

	/**
	 * Injects the content of a given JAR input stream in another one.
	 * 
	 * @param jarInputStream JAR stream with the content to inject in <code>jarOutputStream</code>.
	 * @param jarEntry entry to create in <code>jarOutputStream</code>.
	 * @param jarOutputStream JAR stream where content is appended.
	 * @throws IOException
	 */
	public static void addToJar(JarInputStream jarInputStream, JarEntry jarEntry, JarOutputStream jarOutputStream) throws IOException {
		// The input entry object is reused, so its name and metadata carry over to the output.
		jarOutputStream.putNextEntry(jarEntry);
		// JarInputStream signals end of stream at the end of the current entry, so only that
		// entry's bytes are copied.
		FileToolBox.copy(jarInputStream, jarOutputStream);
	}
	
	// ===== extract =====

	public static void extractFromJar(JarInputStream jarInputStream, File directory) throws IOException {
		ZipToolBox.extractFromZip(jarInputStream, directory);
	}
	
	public static void extractFromJar(JarInputStream jarInputStream, String directoryPath) throws IOException {
		ZipToolBox.extractFromZip(jarInputStream, new File(directoryPath));
	}
	
	// ===== url =====
	
	public static String getJarURL(File jarFile) {
		try {
			return getJarURL(jarFile.toURI().toURL());
		} catch (Exception e) {
			// Turns the checked URL exception into an unchecked one.
			throw new RuntimeException(e);
		}
	}
	
	public static String getJarURL(URL jarFileUrl) {
		StringBuilder buffer = new StringBuilder();
		// E.g. file:/tmp/a.jar becomes jar:file:/tmp/a.jar!/, the URL of the archive root.
		buffer.append("jar:").append(jarFileUrl.toExternalForm()).append("!/"); //$NON-NLS-1$ //$NON-NLS-2$
		return buffer.toString();
	}

}
