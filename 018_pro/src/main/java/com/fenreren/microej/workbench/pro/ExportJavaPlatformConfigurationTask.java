package com.fenreren.microej.workbench.pro;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.export.ExportMessagesPro;
import com.fenreren.microej.workbench.pro.jpfconfiguration.ExportJPFConfiguration;
import com.fenreren.microej.workbench.pro.jpfconfiguration.ExportJPFConfigurationOptions;
import com.fenreren.microej.workbench.pro.jpfconfiguration.Model;
import com.fenreren.microej.workbench.std.Messages;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.infos.namingconvention.NamingConventionToolBox;
import com.fenreren.microej.workbench.std.support.ExportOverwriteFileAction;
import com.fenreren.microej.workbench.std.support.OverwriteToolBox;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Ant;

/**
 * Ant task. Export a JPF Configuration.
 */
public class ExportJavaPlatformConfigurationTask extends Task {

	/** Export options. */
	public ExportJPFConfigurationOptions options;
	
	/**
	 * Create a new task.
	 */
	public ExportJavaPlatformConfigurationTask() {
		// create options
		this.options = new ExportJPFConfigurationOptions();
	}
	
	/**
	 * Set the JPF configuration to export.
	 * 
	 * @param jpfConfiguration
	 *        the jpfConfiguration to set.
	 */
	public void setJPFConfiguration(File jpfConfiguration) {
		this.options.jpfConfiguration = jpfConfiguration;
	}

	/**
	 * Set the directory where to create the archive.
	 * 
	 * @param outputDir
	 *        the output directory to set.
	 */
	public void setOutputDir(File outputDir) {
		this.options.outputDir = outputDir;
	}

	/**
	 * Set if the export should overwrite an existing archive.<br>
	 * Default value is <code>false</code>
	 * 
	 * @param overwrite
	 *        the overwrite to set.
	 */
	public void setOverwrite(boolean overwrite) {
		this.options.overwrite = overwrite;
	}
	
	/**
	 * Set the printable name of the Java Platform Configuration.<br>
	 * A <code>null</code> value means no printable name is associated to the Java Platform Configuration. This is the default value.
	 * 
	 * @param printableName
	 *        the printableName to set.
	 */
	public void setJPFPrintableName(String printableName) {
		this.options.jpfPrintableName = printableName;
	}

	/**
	 * Set the default file path to be used to create the archive name.<br>
	 * A <code>null</code> value means no pattern is used to create archive name. This is the default value.
	 * 
	 * @param archivePattern
	 *        the archivePattern to set.
	 * @see PlatformInfos#setArchivePattern(String)
	 */
	public void setJPFArchivePattern(String archivePattern) {
		this.options.jpfArchivePattern = archivePattern;
	}

	/**
	 * Set the build label.<p>
	 * A <code>null</code> value means that the property "buildLabel" will be used.
	 * @param buildLabel the buildLabel to set.
	 */
	public void setBuildLabel(String buildLabel) {
		this.options.buildLabel = buildLabel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.tools.ant.Task#execute()
	 */
	@Override
	public void execute() {
		
		// check output dir is set
		if (this.options.outputDir == null) {
			// The output directory is the only argument checked up front; a null configuration
			// file fails later, when it is opened.
			throw new BuildException(Messages.Error_MissingArgument + "outputdir"); //$NON-NLS-1$
		}
		
		// check build label
		if (this.options.buildLabel == null) {
			// Falls back to the project property "buildLabel"; if that is also undefined, the
			// label stays null.
			this.options.buildLabel = this.getProject().getProperty("buildLabel"); //$NON-NLS-1$
		}
		
		try {
			
			// fill job properties
			final File jpfConfigurationFile = this.options.jpfConfiguration;
			final File outputDir  = this.options.outputDir;
	
			// get infos from jpf configuration file
			PlatformInfos jpfInfos;
			try {
				// A null configuration file, or a null hit while the model is read, throws
				// NullPointerException, reported below as a configuration error rather than a
				// missing file.
				final Model jpfConfiguration = new Model();
				final FileReader jpfConfigurationReader = new FileReader(jpfConfigurationFile);
				try {
					jpfConfiguration.load(jpfConfigurationReader);
				} finally {
					jpfConfigurationReader.close();
				}
				
				// Assumes the active architecture is the Pro one; any other throws
				// ClassCastException, wrapped into a BuildException at the end.
				final MicroEJProArchitecture architecture = (MicroEJProArchitecture) MicroEJArchitecture.getArchitecture();
				jpfInfos = jpfConfiguration.getJPFInfos(architecture);
				String printableName = this.options.jpfPrintableName;
				// An explicit printable name replaces the one read from the configuration; null
				// keeps the value read from the file.
				if (printableName != null) {
					jpfInfos.setPrintableName(printableName);
				}
				final String archivePattern = this.options.jpfArchivePattern;
				// Same rule as the printable name: set only when given, so the archive name below
				// uses the configured pattern otherwise.
				if (archivePattern != null) {
					jpfInfos.setArchivePattern(archivePattern);
				}
			
			} catch (final NullPointerException e) {
				throw new BuildException(ExportMessagesPro.Message_ExportErrorInJPFConfiguration, e);
			} catch (final InvalidVersionException e) {
				throw new BuildException(ExportMessagesPro.Message_ExportErrorInJPFConfiguration, e);
			} catch (final FileNotFoundException e) {
				throw new BuildException(ExportMessagesPro.Message_ExportErrorMissingJPFConfiguration, e);
			}
	
			// gather input files of the archive
			final List<File> files = FileToolBox.getAllFilesRecursively(jpfConfigurationFile.getParentFile());

			// get archive name
			final String archiveName = NamingConventionToolBox.getArchiveName(jpfInfos);
	
			// get the output File
			final ExportOverwriteFileAction overwriteFileAction = new ExportOverwriteFileAction(this.options.overwrite);
			
			// Every file under the configuration file's parent directory counts as an archive
			// input; the overwrite action decides what happens when the archive already exists.
			final File outputFile = OverwriteToolBox.getOutputFile(outputDir, archiveName, files, overwriteFileAction);
			
			// A null output file skips the export without error.
			if (outputFile != null) {
				
				// call Ant to do the export
				final ExportJPFConfiguration exportJPFConfiguration = new ExportJPFConfiguration();
				final Ant ant = new Ant();
				// The sub-build runs against the calling project, so the properties set below stay
				// visible to the rest of the build afterwards.
				final Project antProject = this.getProject();
				ant.setProject(antProject);
				final File exportBuildFile = exportJPFConfiguration.getBuildFile();
				ant.setAntfile(exportBuildFile.getAbsolutePath());
				
				// fill properties
				final Properties properties = exportJPFConfiguration.fillProperties(jpfConfigurationFile, outputDir, jpfInfos);
				
				// initialize properties
				Set<Object> propertiesKeys = properties.keySet();
				for (Object objectKey : propertiesKeys) {
					// Keys must be Strings; any other key type throws ClassCastException.
					String key = (String) objectKey;
					// Ant's setProperty overwrites existing properties but not user properties
					// given on the command line.
					antProject.setProperty(key, properties.getProperty(key));
				}
				
				// set target
				ant.setTarget(exportJPFConfiguration.getTarget(ExportJPFConfiguration.Target.Export));
				ant.execute();
			}
		} catch (BuildException be) {
			// Rethrown unchanged so its message is not buried as a cause; any other Throwable,
			// including Errors, is wrapped.
			throw be;
			
		} catch (Throwable t) {
			throw new BuildException(t);
		}
	}
}
