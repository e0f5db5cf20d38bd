package com.fenreren.microej.workbench.pro.export;

import com.fenreren.microej.workbench.std.microejtools.CommonOptions;

/**
 * Public fields with no defaults: unset strings stay null and exportJPF stays false.
 */
public class ExportJPFOptions extends CommonOptions
{
	/**
	 * Project name
	 */
	public String projectName;

	/**
	 * Specify JPF archive printable name
	 */
	public String jpfPrintableName;
	
	/**
	 * Specify Pack archive printable name
	 */
	public String packPrintableName;
	
	/**
	 * Pack name pattern
	 */
	public String packsName[];
	
	/**
	 * JPF archive pattern
	 */
	public String jpfArchivePattern;

	/**
	 * JPF Pack pattern
	 */
	public String packArchivePattern;

	/**
	 * Build label
	 */
	public String buildLabel;

	/**
	 * Output directory
	 */
	public String outputDir;
	
	/**
	 * Define whether to export or not JPF
	 */
	public boolean exportJPF;

	
	/**
	 * Project location (deprecated)
	 */
	@Deprecated
	public String location;
}
