package com.fenreren.microej.workbench.std;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Resource;

/**
 * Helper class to retrieve a list of files from an ArrayList of FileSet. 
 *
 */
public class FileSetList {
	
	/** List of the <code>FileSet</code>. */
	ArrayList<FileSet> fileSets;
	
	/** Default constructor. */
	public FileSetList() {
		this.fileSets = new ArrayList<FileSet>();
	}
	
	/** Creates a new <code>FileSet</code> element and add it in the list of FileSet. */
	public FileSet createFileSet() {
		FileSet newFileSet = new FileSet();
		this.fileSets.add(newFileSet);
		return newFileSet;
	}

	/** Returns an array of all the files concerned by the matching of the set of <code>FileSet</code>. */
	public File[] getAll() {
		ArrayList<File> filesList = new ArrayList<File>();
		// Files follow fileset order, then each fileset's iteration order; a file matched by two
		// filesets appears twice.
		for(FileSet fileSet : this.fileSets){
			Iterator<Resource> iterator = fileSet.iterator();		
			while(iterator.hasNext()) {
				Resource resource = iterator.next();
				// The path is the fileset's base directory plus the relative resource name, e.g.
				// /w and a/b.zip give /w/a/b.zip.
				filesList.add(new File(fileSet.getDir().getAbsolutePath()+File.separatorChar+ resource.getName()));
			}
		}
		// With no filesets or no matches the result is an empty array.
		File[] files = new File[filesList.size()];
		filesList.toArray(files);
		return files;
	}
}
