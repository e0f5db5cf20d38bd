package com.fenreren.microej.workbench.pro;

import com.fenreren.microej.workbench.pro.export.ExportJPFOptions;
import com.fenreren.microej.workbench.pro.export.ExportJPFTaskIntern;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task. Export a Java Platform.
 */
public class ExportJavaPlatformTask extends Task {

	/** Export options. */
	public ExportJPFOptions options;

	/**
	 * One entry per nested pack element, in declaration order; names are read only in execute.
	 */
	public List<Pack> packs;

	/**
	 * The JPF itself is exported by default; packs are added as nested elements.
	 */
	public ExportJavaPlatformTask() {

		this.packs = new ArrayList<Pack>();
		
		// create options
		this.options = new ExportJPFOptions();
		// export jpf by default
		this.options.exportJPF = true;
	}

	/**
	 * @deprecated
	 * @param dir set the directory where the eclipse workspace is located
	 */
	@Deprecated
	public void setWorkspace(final String dir) {
		// Deprecated alias that writes the same location option.
		this.options.location = dir;
	}

	/**
	 * Set the Eclipse project name to export. 
	 * 
	 * @param projectName
	 *            the project name to be exported.
	 */
	public void setProjectName(final String projectName) {
		this.options.projectName = projectName;
	}

	/**
	 * Set if JPF should be exported.
	 * 
	 * @param exportJPF
	 *            boolean set to true if JPF should be exported.
	 */
	public void setExportJPF(final boolean exportJPF) {
		this.options.exportJPF = exportJPF;
	}

	/**
	 * Create an instance of a new Pack.
	 */
	public Pack createPack() {
		// Ant configures a nested element's attributes after this returns, so the pack is kept and
		// its name read later.
		final Pack pack = new Pack();
		this.packs.add(pack);
		return pack;
	}

	/**
	 * Set the directory where to create the archive.
	 * 
	 * @param outputDir
	 *        the output directory to set.
	 */
	public void setOutputDir(String outputDir) {
		this.options.outputDir = outputDir;
	}
	
	/**
	 * Set the file path of the platform repository. 
	 * 
	 * @param filename
	 *            the file path of the platform repository.
	 */
	public void setRepository(String filename) {
		this.options.repository = filename;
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
	 * Set the printable name of the Java Platform.<br>
	 * A <code>null</code> value means no printable name is associated to the Java Platform. This is the default value.
	 * 
	 * @param printableName
	 *        the printableName to set.
	 */
	public void setJPFPrintableName(String printableName) {
		this.options.jpfPrintableName = printableName;
	}

	/**
	 * Set the printable name of any pack.<br>
	 * A <code>null</code> value means no printable name is associated to the pack. This is the default value.
	 * 
	 * @param printableName
	 *        the printableName to set.
	 */
	public void setPackPrintableName(String printableName) {
		this.options.packPrintableName = printableName;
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
	 * Set the default file path to be used to create the archive name for any packs.<br>
	 * A <code>null</code> value means no pattern is used to create archive name. This is the default value.
	 * 
	 * @param archivePattern
	 *        the archivePattern to set.
	 * @see PlatformInfos#setArchivePattern(String)
	 */
	public void setPackArchivePattern(String archivePattern) {
		this.options.packArchivePattern = archivePattern;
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
		
		// check build label
		if (this.options.buildLabel == null) {
			// Same fallback as the other export task: the "buildLabel" project property, possibly
			// null.
			this.options.buildLabel = this.getProject().getProperty("buildLabel"); //$NON-NLS-1$
		}
	
		// fill packs names
		int numberOfPacks = this.packs.size();
		// With no packs the array is empty, never null; index i matches the i-th declared pack.
		String[] packsNames = new String[numberOfPacks];
		
		for (int i = 0; i < numberOfPacks; i++) {
			
			Pack pack = this.packs.get(i);
			String name = pack.getName();
			packsNames[i] = name;
		}
		this.options.packsName = packsNames;
		
		try {

			// call the intern task
			final ExportJPFTaskIntern task = new ExportJPFTaskIntern();
			task.execute(this.options);
			
		} catch (Throwable t) {
			// Every failure, including a BuildException from the intern task, is wrapped in a new
			// BuildException.
			throw new BuildException(t);
		}
	}
}
