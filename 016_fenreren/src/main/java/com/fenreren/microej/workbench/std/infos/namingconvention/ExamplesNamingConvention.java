/*
 * Supplies the fixed naming patterns shared by example conventions: names come from
 * ${examplesName}, and archives come from ${examplesName}-${examplesRevision} plus .zip, with
 * neither read from preferences. Variable values are looked up by key in the Infos store. The list
 * of variables that a pattern may use is left to each subclass through getVariables.
 */
package com.fenreren.microej.workbench.std.infos.namingconvention;

import com.fenreren.microej.workbench.std.infos.Infos;

public abstract class ExamplesNamingConvention implements INamingConvention {

	public static final String NAME = "examplesName";
	public static final String REVISION = "examplesRevision";
	public static final String PROVIDER = "examplesProvider";

	/**
	 * Example: <code>.zip</code>
	 */
	@Override
	public String getArchiveExtension() {
		return ".zip";
	}

	/**
	 * Example: <code>${examplesName}</code>
	 */
	@Override
	public String getDefaultPattern() {
		return NamingConventionToolBox.getVariable(NAME);
	}

	/**
	 * Example: <code>${examplesName}</code>
	 */
	@Override
	public String getPattern() {
		return getDefaultPattern();
	}

	/**
	 * Always false, so archive names are built from the separate archive pattern instead of the
	 * name pattern.
	 */
	@Override
	public boolean useOnePattern() {
		return false;
	}

	/**
	 * Example: <code>${examplesName}-${examplesRevision}</code>
	 */
	@Override
	public String getDefaultArchivePattern() {
		return new StringBuilder(NamingConventionToolBox.getVariable(NAME)).append("-")
				.append(NamingConventionToolBox.getVariable(REVISION)).toString();
	}

	/**
	 * Example: <code>${examplesName}-${examplesRevision}</code>
	 */
	@Override
	public String getArchivePattern() {
		return getDefaultArchivePattern();
	}

	@Override
	public String replace(String key, Infos infos) {
		// The stored value is cast to String, so each key used in a pattern must map to a String
		// in the store.
		return (String) infos.store().get(key);
	}

	@Override
	public String getPrintableName(Infos infos) {
		return NamingConventionToolBox.getName(infos, NamingConventionToolBox.getVariable(NAME));
	}

}
