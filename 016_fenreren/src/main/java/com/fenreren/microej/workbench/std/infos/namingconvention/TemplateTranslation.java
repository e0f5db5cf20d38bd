package com.fenreren.microej.workbench.std.infos.namingconvention;

/**
 * Provides the translation result for a template.
 */
public class TemplateTranslation {

	/** The translation result. */
	private String translation;

	/**
	 * Variable names in order of appearance, duplicates kept. They are stored and returned without
	 * copying.
	 */
	private String[] variables;

	/**
	 * Translation result constructor.
	 * 
	 * @param translation_
	 *            the translation of the template.
	 * @param vars
	 *            the names of the variables found in the template.
	 */
	public TemplateTranslation(String translation_, String[] vars) {
		translation = translation_;
		variables = vars;
	}

	/**
	 * Returns the translation result.
	 * 
	 * @return the translation result.
	 */
	public String getTranslation() {
		return translation;
	}

	public String[] getVariables() {
		return variables;
	}
}
