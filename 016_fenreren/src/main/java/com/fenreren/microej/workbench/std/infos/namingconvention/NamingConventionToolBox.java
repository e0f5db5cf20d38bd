package com.fenreren.microej.workbench.std.infos.namingconvention;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.infos.Infos;

import org.eclipse.jface.text.templates.TemplateException;
import org.eclipse.osgi.util.NLS;

public class NamingConventionToolBox {

	public static String getVariable(String id) {
		// Plain reference, e.g. getVariable("name") gives ${name}.
		return new StringBuilder("${").append(id).append("}").toString();
	}
	
	/**
	 * Builds the conditional form read by TemplateTranslator. With no prefix but a suffix, an
	 * empty prefix slot keeps the suffix in fourth place: ("architecture", "arm", null, "_") gives
	 * ${architecture:arm::_}.
	 */
	public static String getVariable(String id, String valueToMatch, String prefixIfMatched, String suffixIfMatched) {
		StringBuffer var = new StringBuffer();
		var.append("${").append(id).append(":").append(valueToMatch);
		if (prefixIfMatched != null)
			var.append(":").append(prefixIfMatched);
		else if (suffixIfMatched != null)
			var.append(":");
		if (suffixIfMatched != null)
			var.append(":").append(suffixIfMatched);
		var.append("}");
		return var.toString();
	}

	/**
	 * Returns <code>null</code> if the pattern is valid otherwise returns an error
	 * explanation.
	 * 
	 * @param pattern
	 *            The pattern to validate.
	 * 
	 * @return <code>null</code> if the pattern is valid otherwise returns an error
	 *         explanation.
	 */
	public static String validate(INamingConvention namingConvention, String pattern) {
		TemplateTranslation translation;
		try {
			// The base translator echoes variable names, so only syntax errors and the collected
			// variable list matter here. An empty pattern is valid.
			translation = new TemplateTranslator().translate(pattern);
		} catch (final TemplateException te) {
			return te.getMessage();
		}
		final String[] vars = namingConvention.getVariables();
		// Only the first variable missing from the convention's list is reported.
		for (final String variable : translation.getVariables()) {
			boolean found = false;
			for (final String varname : vars) {
				if (varname.equals(variable)) {
					found = true;
					break;
				}
			}
			if (found == false)
				return NLS.bind(NamingConventionMessages.Message_NamesPageUnknownVariable, variable);
		}
		return null;
	}

	/**
	 * Returns the archive name of the specified {@link Infos} according to the associated naming pattern.
	 * 
	 * @param infos
	 *            The current {@link Infos}.
	 * 
	 * @return The archive name of the specified {@link Infos} according to the
	 *         associated naming pattern.
	 */
	public static String getArchiveName(Infos infos) {
		return getArchiveName(infos, infos.getArchivePattern());
	}

	/**
	 * Returns the archive name of the specified {@link Infos} according to the
	 * specified naming pattern.
	 * 
	 * @param infos
	 *            The current {@link Infos}.
	 * @param archivePattern
	 *            The naming pattern.
	 * 
	 * @return The archive name of the specified {@link Infos} according to the
	 *         specified naming pattern.
	 * 
	 */
	public static String getArchiveName(Infos infos, String archivePattern) {
		// String.valueOf turns a null name from a failed translation into the text "null" before
		// the extension is appended.
		return new StringBuilder(String.valueOf(getName(infos, archivePattern)))
				.append(infos.getNamingConvention().getArchiveExtension()).toString();
	}

	/**
	 * Returns the name of the specified {@link Infos} according to the associated naming pattern.
	 * 
	 * @param infos
	 *            The current {@link Infos}.
	 * 
	 * @return The name of the specified {@link Infos} according to the associated naming pattern.
	 */
	public static String getName(Infos infos) {
		return getName(infos, infos.getNamingConvention().getPattern());
	}

	/**
	 * Returns the name of the specified {@link Infos} according to the specified naming
	 * pattern.
	 * 
	 * @param infos
	 *            The current {@link Infos}.
	 * @param pattern
	 *            The naming pattern.
	 * 
	 * @return The name of the specified {@link Infos} according to the specified naming
	 *         pattern.
	 */
	public static String getName(final Infos infos, final String pattern) {
		final INamingConvention naming = infos.getNamingConvention();
		final TemplateTranslator translator = new TemplateTranslator() {

			@Override
			protected String translateVariable(String variable, String valueToMatch, String prefixIfMatched,
					String suffixIfMatched) throws TemplateException {
				String value = naming.replace(variable, infos);
				if (valueToMatch == null)
					return value;
				StringBuffer translated = new StringBuffer();
				// The test ignores case, but the output uses valueToMatch as written. A stored ARM
				// with ${architecture:arm:_} gives _arm, and no match gives an empty string.
				if (value.equalsIgnoreCase(valueToMatch)) {
					if (prefixIfMatched != null)
						translated.append(prefixIfMatched);
					translated.append(valueToMatch);
					if (suffixIfMatched != null)
						translated.append(suffixIfMatched);
				}
				return translated.toString();
			}

		};
		try {
			return translator.translate(pattern).getTranslation();
		} catch (final TemplateException te) {
			// A malformed pattern is logged and yields a null name instead of an exception.
			Activator.log(te);
		}
		return null;
	}

}
