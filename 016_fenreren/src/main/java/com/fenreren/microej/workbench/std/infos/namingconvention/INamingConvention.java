package com.fenreren.microej.workbench.std.infos.namingconvention;

import com.fenreren.microej.workbench.std.infos.Infos;

/**
 * Describes how an Infos is named. Patterns use the ${variable} syntax of TemplateTranslator, and
 * values come from replace. The archive file name is the translated archive pattern followed by
 * getArchiveExtension.
 */
public interface INamingConvention {

	/**
	 * Returns the file extension to use with the archive extension.
	 */
	public String getArchiveExtension();

	/**
	 * Returns the name of all the variables to be used in order to translate name
	 * patterns.
	 * 
	 * @return The name of all the variables to be used in order to translate
	 *         patterns.
	 */
	public String[] getVariables();

	/**
	 * Returns the default pattern.
	 */
	public String getDefaultPattern();

	/**
	 * Returns the pattern.
	 */
	public String getPattern();

	
	/**
	 * Returns whether the pattern should also apply to archive.
	 */
	public boolean useOnePattern();
	
	/**
	 * Returns the default pattern for a build archive.
	 */
	public String getDefaultArchivePattern();
	
	/**
	 * Returns the pattern for a build archive.
	 */
	public String getArchivePattern();

	/**
	 * Replaces the name of a variable with the name associated to its value.
	 * 
	 * @param variableName
	 *            The name of a variable.
	 * 
	 * @return The name associated to the value of the specified variable.
	 */
	public String replace(String variableName, Infos infos);

	/**
	 * Returns the printable name.
	 * 
	 * @return the printable name.
	 */
	public String getPrintableName(Infos infos);

}
