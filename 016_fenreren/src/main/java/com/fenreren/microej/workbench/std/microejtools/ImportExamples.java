/*
 * Imports an examples release into an "examples" folder under the directory of its platform.
 * call() runs the shared extraction, during which getOutputDir() also computes releaseInfosName.
 * Afterwards the extracted release_examples.properties is renamed with that name, and the folder
 * is refreshed when it lies inside the Eclipse workspace. During zip extraction, extract() skips
 * every project folder that already exists on disk.
 */
package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.import_.ImportException;
import com.fenreren.microej.workbench.std.infos.ExamplesInfos;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.records.PlatformRecord;
import com.fenreren.microej.workbench.std.records.PlatformsManager;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.zip.ZipEntry;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class ImportExamples<R extends Release> extends ImportElement<R> {	

	/**
	 * Set by getOutputDir(), so it stays null until super.call() has started.
	 */
	private String releaseInfosName;

	public ImportExamples(MicroEJArchitecture<R> architecture, Infos infos, Map<Infos, File> importOutputs) {
		this(architecture, infos, null, importOutputs);
	}
	
	public ImportExamples(MicroEJArchitecture<R> architecture, Infos infos, SolidRepository solidRepository, Map<Infos, File> importOutputs) {
		super(architecture, infos, solidRepository, importOutputs);
	}
		
	@Override
	protected ExamplesInfos<?> getInfos() {
		return (ExamplesInfos<?>) super.getInfos();
	}
	
	@Override
	public File call() throws OperationException {	
		File result = super.call();
		
		File releaseExamplesInfos = new File(result, "release_examples.properties");
		// Example: a pack P holding examples E, version 1.0, gives
		// release_examples_P_E_1.0.properties; directly under a platform it gives
		// release_examples_E_1.0.properties.
		File releaseExamplesXXXInfos = new File(result, "release_examples_" + releaseInfosName + ".properties");
		// renameTo returns false instead of throwing, so any failure here, including a missing
		// source file, is turned into an operation error.
		if(!releaseExamplesInfos.renameTo(releaseExamplesXXXInfos)) {
			throw new OperationException().unexpectedIOError(releaseExamplesInfos);
		}
		
		// A refresh failure is only logged, so the import still returns the extracted folder.
		if (PluginToolBox.isInWorkspace(result)) {
			IResource resource = PluginToolBox.getWorkspaceResource(outputDir);
			try {
				resource.refreshLocal(IResource.DEPTH_INFINITE, null);
			} catch (CoreException e) {
				Activator.log("Cannot refresh platform", e); //$NON-NLS-1$
			}
		}
		
		return result;
	}

	@Override
	protected File getOutputDir() throws OperationException {
		ExamplesInfos<?> infos = getInfos();
		
		Infos containerReleaseInfos = infos.getContainerReleaseInfos();
		PlatformInfos platformInfos;
		// Any container that is not a platform is cast to a pack, and the pack's platform infos
		// are used instead.
		if(containerReleaseInfos instanceof PlatformInfos) {
			platformInfos = (PlatformInfos) containerReleaseInfos;
			this.releaseInfosName = infos.getName()+"_"+infos.getVersion();
		} else {
			PackInfos packInfos = (PackInfos) containerReleaseInfos; 
			platformInfos = packInfos.getPlatformReleaseInfos();
			this.releaseInfosName = packInfos.getName()+"_"+infos.getName()+"_"+infos.getVersion();
		}
		
		// A platform imported earlier in the same run is found here; otherwise the installed
		// platform's record supplies its source path.
		File platformDir = importOutputs.get(platformInfos);
		if(platformDir == null) {
			PlatformsManager platformsManager = MicroEJ.getWorkbench().getPlatformsManager(1);
			Platform platform = architecture.getCurrentRelease().getPlatform(platformInfos);
			PlatformRecord platformRecord = platformsManager.getRecord(architecture, platform);
			platformDir = platformRecord.getSourcePath();
		}
		
		return new File(platformDir, "examples");
	}	
	
	/**
	 * Project names already decided while extracting this archive: an included project extracts
	 * all its entries and an excluded one extracts none. The lists belong to this instance only.
	 */
	Collection<String> includedProjects = new ArrayList<String>();
	Collection<String> excludedProjects = new ArrayList<String>();
	
	@Override
	protected void extract(ZipEntry entry, InputStream zis) throws ImportException {
		String name = entry.getName();
		int index = name.indexOf('/');
		// An entry with no '/' is a top-level file and is always extracted.
		if(index != -1) {
			String projectName = name.substring(0, index);
			if(!includedProjects.contains(projectName)) {
				if(excludedProjects.contains(projectName)) {
					return;
				} else {
					// The first entry seen for a project decides: if the project folder already exists,
					// the whole project is skipped to keep the existing files.
					File projectDir = new File(outputDir, projectName);
					if(projectDir.exists()) {
						excludedProjects.add(projectName);

						return;
					} else {
						includedProjects.add(projectName);
					}
				}
			}
		}
		
		super.extract(entry, zis);
	}
}
