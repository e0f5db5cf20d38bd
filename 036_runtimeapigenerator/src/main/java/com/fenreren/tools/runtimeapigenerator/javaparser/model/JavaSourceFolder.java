/*
 * Parses every Java source listed under a folder when the object is built, and indexes the parsed
 * files by the fully qualified names of the types they declare. Files declaring no type go in a
 * separate list, so getJavaFiles returns both groups while getJavaFile finds only indexed types.
 */
package com.fenreren.tools.runtimeapigenerator.javaparser.model;

import com.github.javaparser.ParseException;
import com.fenreren.tools.runtimeapigenerator.Constants;
import com.fenreren.tools.runtimeapigenerator.util.FileToolBox;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class JavaSourceFolder {

	/**
	 * The test is only on the path suffix, so a directory always passes and a file named Foo.JAVA
	 * does not.
	 */
	public static final FileFilter JAVA_FILE_FILTER = new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			return pathname.isDirectory() || pathname.getAbsolutePath().endsWith(Constants.JAVA_SOURCE_FILE_EXTENSION);
		}
	};

	private final Map<String, JavaFile> typesMapping;
	private final List<JavaFile> sourceFilesWithoutType;

	private final File sourceFolder;

	public JavaSourceFolder(final File folder) throws IllegalArgumentException, ParseException, IOException {
		if (!FileToolBox.isValidDirectory(folder))
			throw new IllegalArgumentException(String.format("'%s' is not a valid folder.", folder.getAbsolutePath()));
		this.sourceFolder = folder;
		typesMapping = new HashMap<String, JavaFile>();
		sourceFilesWithoutType = new ArrayList<JavaFile>();
		// A parse or read failure on any file propagates and aborts the whole construction.
		List<File> javaSourceFiles = FileToolBox.listFiles(this.sourceFolder, JAVA_FILE_FILTER);
		for (File javaSourceFile : javaSourceFiles) {
			JavaFile javaFile = new JavaFile(javaSourceFile);
			List<String> typeNames = javaFile.getTypeNames();
			// A file declaring several types is stored under each name; getJavaFiles returns it
			// once. If two files declare the same name, the later one wins.
			if (typeNames.size() > 0) {
				for (String typeName : typeNames) {
					typesMapping.put(typeName, javaFile);
				}
			} else {
				sourceFilesWithoutType.add(javaFile);
			}
		}
	}

	public List<JavaFile> getJavaFiles() {
		List<JavaFile> allJavaFiles = new ArrayList<JavaFile>();
		// The LinkedHashSet collapses the repeated entries of files declaring several types, and
		// its order follows the HashMap.
		allJavaFiles.addAll(new LinkedHashSet<JavaFile>(typesMapping.values()));
		allJavaFiles.addAll(sourceFilesWithoutType);
		return allJavaFiles;
	}

	public JavaFile getJavaFile(String fullyQualifiedTypeName) {
		// Returns null for a name that no parsed file declares.
		return typesMapping.get(fullyQualifiedTypeName);
	}
}
