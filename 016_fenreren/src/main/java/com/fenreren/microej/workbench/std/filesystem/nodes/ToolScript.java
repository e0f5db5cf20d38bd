package com.fenreren.microej.workbench.std.filesystem.nodes;

import java.io.File;
import java.util.Properties;

/**
 * A tool script file, usually responsible for executing third party tools
 * (e.g. C complier, Java compiler, XSLT engine...).
 */
public class ToolScript extends AntScript {

	public ExtensionLibrary extension;
	
	/**
	 * @deprecated
	 * @param file the tool file previously found in the filesystem.
	 * @param name the script name.
	 * @param description the script description.
	 *  
	 */
	@Deprecated
	public ToolScript(File file, String name, String description) {
		super(file, name, description);
	}
	
	/**
	 * Analyse a given properties set to extract metadatas.
	 * @param file the tool file previously found in the filesystem.
	 * @param properties the script properties
	 */
	public ToolScript(File file, Properties properties) {
		super(file, properties);
	}

	/**
	 * The attached extension, which may be null, is closed before the script itself.
	 */
	@Override
	public void close() {
		if (extension != null) {
			extension.close();
		}
		super.close();
	}
	
}
