package com.fenreren.microej.workbench.pro.jpfconfiguration;

import com.fenreren.microej.workbench.std.microejtools.CommonOptions;

import java.io.File;

/**
 * Options for the platform configuration export.
 */
public class ExportJPFConfigurationOptions extends CommonOptions {

	/**
	 * The platform configuration file.
	 */
	public File jpfConfiguration;

	/**
	 * These public fields are assigned directly by callers; nothing here validates them.
	 */
	public File outputDir;

	public String jpfPrintableName;

	public String jpfArchivePattern;

	public String buildLabel;
}
