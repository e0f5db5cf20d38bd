/*
 * Runs the platform build script bundled with the plugin through Ant. execute finds that build
 * file and builds the Ant property set from the configuration file, output directory and platform
 * information. It maps the requested target kind to an Ant target name and passes all of these,
 * with the progress monitor, to AntToolBox.execute, returning its status. The shorter overloads
 * use Export as the target kind.
 */
package com.fenreren.microej.workbench.pro.jpfconfiguration;

import com.fenreren.microej.tools.AntToolBox;
import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.infos.namingconvention.NamingConventionToolBox;

import java.io.File;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class ExportJPFConfiguration {

	public IStatus execute(File platformConfiguration, File outputDirectory, PlatformInfos jpfInfo, XPF xpf, IProgressMonitor monitor) {
		return execute(platformConfiguration, outputDirectory, jpfInfo, xpf, Target.Export, monitor);
	}

	public IStatus execute(File platformConfiguration, File outputDirectory, PlatformInfos jpfInfo, XPF xpf, Target target, IProgressMonitor monitor) {
		File buildFile = getBuildFile();
		Properties properties = fillProperties(platformConfiguration, outputDirectory, jpfInfo, target);
		// The Ant target name comes from getTarget: Test runs microej/platformproject and Export
		// runs microej/platform.
		return AntToolBox.execute(buildFile, properties, getTarget(target), monitor, JPFConfigurationMessages.BuildingPlatform);
	}
	
	public File getBuildFile() {
		return PluginToolBox.getBundleFile(Activator.getDefault(), "resources/microejgenerator/MicroEJGenerator.xml");
	}
	
	public Properties fillProperties(File platformConfiguration, File outputDirectory, PlatformInfos platformInfos) {
		return fillProperties(platformConfiguration, outputDirectory, platformInfos, Target.Export);
	}
	
	public Properties fillProperties(File platformConfiguration, File outputDirectory, PlatformInfos platformInfos, Target target) {
	
		// We prepare a map for the common properties retrieved in MicroEJGenerator.xml
		Properties properties = new Properties();

		// Additionally, we set the properties according to the missing information:
		// -- the output directory
		properties.setProperty("platform.output.dir", outputDirectory.getAbsolutePath());
		properties.setProperty("platform.microej", platformConfiguration.getAbsolutePath());
		
		// -- the generator framework directory
		properties.setProperty("framework.dir", PluginToolBox.getBundleFile(Activator.getDefault(), "resources/microejgenerator/").getAbsolutePath());
		
		// Both values are passed on as given; Properties rejects null values, so a null printable
		// name or archive pattern throws NullPointerException here.
		properties.setProperty("platform.printablename", platformInfos.getPrintableName());
		properties.setProperty("platform.archivepattern", platformInfos.getArchivePattern());

		// -- a name for the platform project (a fresh unused one when exporting)
		if (target == Target.Export) {
			// Picks the first free project name by counting up from 1. Because index is
			// pre-incremented, the first try is buildingPlatform1; if a project of that name
			// exists, buildingPlatform2 is tried, and so on until existsProject returns false.
			String base = "buildingPlatform";
			int index = 0;
			String name;
			do {
				name = base + (++index);
			} while (PluginToolBox.existsProject(name));
			properties.setProperty("platform.project.name", name);
		} else {
			// For Test, the name follows the naming convention derived from the platform
			// information and its archive pattern, with no check for an existing project.
			properties.setProperty("platform.project.name", NamingConventionToolBox.getName(platformInfos, platformInfos.getArchivePattern()));
		}
		
		return properties;
	}
	
	public String getTarget(Target target) {
		switch (target) {
			case Test:
				return "microej/platformproject";
			
			// Export, and any other value, ends up here.
			default:
				return "microej/platform";
		}
	}
	
	public enum Target {
		Test,
		Export;
	}
}
