package com.fenreren.microej.workbench.pro.microejtools;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitectureConstants;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.nature.PartialPlatformInfos;
import com.fenreren.microej.workbench.pro.new_.NewJPFException;
import com.fenreren.microej.workbench.std.infos.InfosToolBox;

import java.io.File;
import java.io.IOException;

/**
 * Implementation of the <i>New JPF</i> command. This command initializes the
 * <i>release.properties</i> files and the sources of a new JPF project.
 * 
 */
public class NewJPF implements MicroEJProArchitectureConstants {

	/**
	 * Creates a new JPF project, using a given XPF and XPF infos
	 * @param arch The currently selected MicroEJ architecture
	 * @param outputDir The output directory
	 * @param xpf The XPF used by the new JPF project
	 * @param infos Partial platform infos used by the new JPF project.
	 * @throws NewJPFException if an unexpected IO error occurred, using this method
	 */
	public void performNew(MicroEJProArchitecture arch, File outputDir, XPF xpf, PartialPlatformInfos infos) throws NewJPFException {
		// Init
		File xpfDir = xpf.file;
		// The XPF's own source folder is the template for the new project's source folder.
		File inputSourceDir = new File(xpfDir, "source"); //$NON-NLS-1$
		
		// Initialize source and build directories
		try {
			// Init build directory
			File buildDir = new File(outputDir, "build"); //$NON-NLS-1$
			
			// Copy release.properties to buildDir
			try {
				// An IllegalArgumentException from this copy is swallowed, so project creation
				// goes on even when build/release.properties was not copied.
				FileToolBox.copy(new File(xpfDir, "release.properties"), new File(buildDir, "release.properties")); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (IllegalArgumentException e1) {
				// ignored
			}
			
			// Init source directory
			File sourceDir = new File(outputDir, "source"); //$NON-NLS-1$
			
			// Copy internal JPF source files except release.properties to sourceDir
			try {
				// The third argument is the template's release.properties, which is left out of
				// the copy. The infos are stored separately below.
				FileToolBox.copyRecursive(inputSourceDir, sourceDir, new File(inputSourceDir, "release.properties")); //$NON-NLS-1$
			} catch (IllegalArgumentException e) {
				// A failed recursive copy becomes an IOException carrying the template path, so
				// the outer handler reports it as an unexpected IO error.
				throw new IOException(inputSourceDir.getAbsolutePath());
			}
			
			// Store infos into sourceDir
			try {
				InfosToolBox.storeInfos(infos, sourceDir, Activator.getCompleteName());
			} catch (IOException e) {
				// This gives the same result as the outer handler below: every IO failure ends as
				// NewJPFException.unexpectedIOError.
				throw new NewJPFException().unexpectedIOError(e);
			}
		} catch (IOException e) {
			throw new NewJPFException().unexpectedIOError(e);
		}
	}
}
