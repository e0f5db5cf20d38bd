package com.fenreren.check;

import java.io.File;

/**
 * Use CheckContext for File checks.
 * 
 *
 */
public class FileCheckContext extends CheckContext<File> {

	/**
	 * Private constructor, use start().
	 * @param ctxName
	 * @param f
	 */
	private FileCheckContext(String ctxName, File f) {
		super(ctxName, f);
	}

	/**
	 * Use this to start a file check process:
	 * 
	 * FileCheckContext.start("fragment", fragmentDirectory)
	 * 		.isDirectory()
	 * 		.required()
	 * 		.process();
	 * 
	 * @param ctxName The name for this context
	 * @param file The file to work on
	 * @return
	 */
	public static FileCheckContext start(String ctxName, File file) {
		return new FileCheckContext(ctxName, file);
	}
	
	/**
	 * The provided path does exists.
	 * @return The FileCheckContext instance
	 */
	public FileCheckContext exists() {
		File path = super.getStuff();
		if (path == null || !path.exists()) {
			super.addError("Does not exists");
		}
		return this;
	}
	
	/**
	 * The provided path is a directory.
	 * @return The FileCheckContext instance
	 */
	public FileCheckContext isDirectory() {
		File path = super.getStuff();
		// Null is left to required() or notNull(); among the file checks, only exists() reports a
		// null path itself.
		if (path == null) {
			return this;
		}
		// Fails only for an existing regular file, so a path that does not exist passes; chain
		// exists() when the directory must be present.
		if (path.isFile()) {
			super.addError("Not a directory");
		}
		return this;
	}
	
	/**
	 * The provided path is a file.
	 * @return The FileCheckContext instance
	 */
	public FileCheckContext isFile() {
		File path = super.getStuff();
		if (path == null) {
			return this;
		}
		// Same rule as isDirectory(): a missing path passes here.
		if (path.isDirectory()) {
			super.addError("Not a file");
		}
		return this;
	}
}
