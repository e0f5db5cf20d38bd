package com.fenreren.microej.workbench.std.infos.namingconvention;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.templates.TemplateException;

/**
 * Expands ${...} references in a pattern. Subclasses override translateVariable to supply values;
 * the base returns each variable's own name.
 */
public class TemplateTranslator {

	private static final String SPACES = "\\s*+";// \s*+
	private static final String WORDS = "\\w*+";// \w*+
	private static final String ANYTHING = "[^\\$\\{\\}:]*";// [^\$\{\}:]*

	/**
	 * Alternatives are tried left to right, so $$ wins and $${x} yields the literal text ${x}. The
	 * name is word characters and dots (as in runtime.name), the match value word characters, with
	 * surrounding spaces ignored. The prefix and suffix may hold any text, spaces included, except
	 * $, {, } and :.
	 */
	private static final Pattern ESCAPE_PATTERN = Pattern.compile( //
			"\\$\\$|" + // $$
					"\\$\\{" + SPACES + "([\\w.]*+)" + SPACES + "(?::" + SPACES + "(" + WORDS + ")" + SPACES
					+ "(?::(" + ANYTHING + ")" + SPACES + "(?::(" + ANYTHING + "))?)?" + SPACES + ")?" + "\\}" + // ${...}
					"|" + //
					"\\$"); // $

	/**
	 * Tries to translates the template provided as argument (bindings for pattern <i>name</I>
	 * should be of the <i>${name}</i> form).
	 * 
	 * @param template_
	 *            the template.
	 * 
	 * @return the result of the template translation (the translated text and the names of
	 *         the variables found).
	 * 
	 * @throws TemplateException
	 *             if the template is not a well formed template definition or if a binding
	 *             could not be resolved.
	 */
	public TemplateTranslation translate(String template_) throws TemplateException {
		StringBuffer buffer = new StringBuffer(template_.length());
		Matcher m = ESCAPE_PATTERN.matcher(template_);
		List<String> vars = new ArrayList<String>();
		int lastEnd = 0;
		for (; m.find(); lastEnd = m.end()) {

			// translate previous text
			buffer.append(template_.substring(lastEnd, m.start()));

			// Also reached for ${a-b}: the name stops at a, no } follows, so only the $ matches.
			if ("$".equals(m.group())) {
				// still a $ => means not valid
				throw new TemplateException(NamingConventionMessages.Message_NamesPageInvalidPattern);
			} else if ("$$".equals(m.group())) {
				// escaped $
				buffer.append('$');
			} else {
				String var = m.group(1);
				// Optional parts are null when their colon is absent; a present but empty part is
				// the empty string.
				String valueToMatch = m.group(2);
				String prefixIfMatched = m.group(3);
				String suffixIfMatched = m.group(4);
				// Every occurrence is recorded, even when its conditional output is empty.
				vars.add(var);
				String value = translateVariable(var, valueToMatch, prefixIfMatched, suffixIfMatched);
				buffer.append(value);
			}
		}

		// Add remaining text from template string
		buffer.append(template_.substring(lastEnd));
		return new TemplateTranslation(buffer.toString(), vars.toArray(new String[vars.size()]));
	}

	/**
	 * Hook to dynamically translate the variable.<br>
	 * To do so, the variable value can be extracted using {@link Infos#store()} but as the find/replace (in templates) can be restrained with specific conditions, the variable can be written in the form:<br>
	 * <code>${variable:valueToMatch:prefixIfMatched:suffixIfMatched}</code><br>
	 * This means that the specific variable string value will be matched using the case-insensitive <code>valueToMach</code> string.
	 * The find/replace applies only if the <code>valueToMatch</code> matches with the string value of the variable. In that case, the result is:<br>
	 * <code>prefixIfMatched + valueToMatch + suffixIfMatched</code><br><br>
	 * For instance:<br>
	 * <code>ready_${architecture:arm}</code><br>
	 * will return:<br>
	 * <ul>
	 * <li>ready_ if the architecture is not arm</li>
	 * or
	 * <li>ready_arm if the architecture is arm</li>
	 * </ul>
	 * 
	 * @param variable
	 *            The variable to search the value for.
	 * @param valueToMatch
	 *            The value for which the prefix and suffix will apply.
	 * @param prefixIfMatched
	 *            The prefix to apply if the variable string value equals <code>valueToMatch</code>, or <code>null</code> if no prefix.
	 * @param suffixIfMatched
	 *            The suffix to apply if the variable string value equals <code>valueToMatch</code>, or <code>null</code> if no suffix.
	 * @return Applies the default dynamic template translation.
	 * 
	 * @throws TemplateException
	 *             if something goes wrong.
	 */
	protected String translateVariable(String variable, String valueToMatch, String prefixIfMatched,
			String suffixIfMatched) throws TemplateException {
		return variable;
	}

}
