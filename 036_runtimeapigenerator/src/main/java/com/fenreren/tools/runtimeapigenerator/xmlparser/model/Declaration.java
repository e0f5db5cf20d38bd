/*
 * Base for parsed API element declarations. The string constructor compiles a subclass's regular
 * expression, searches the declaration with it, and keeps the matcher so the subclass can read its
 * groups once super returns. The no-argument constructor leaves matcher and name null, for
 * subclasses that fill their fields from a parsed syntax tree.
 */
package com.fenreren.tools.runtimeapigenerator.xmlparser.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Declaration {
	
	protected Matcher matcher;
	protected String name;
	
	public Declaration() {
	}
	
	public Declaration(String declaration, String declarationPattern, int expectedGroupCount) throws IllegalArgumentException {
		Pattern pattern = Pattern.compile(declarationPattern);
		matcher = pattern.matcher(declaration);
		if (!matcher.find()) {
			throw new IllegalArgumentException(
					String.format(
							"'%s' does not match element declaration pattern ('%s')." ,
							declaration,
							pattern.toString()));
		}
		// groupCount counts the pattern's capturing groups and does not depend on the declaration
		// text.
		int groupCount = matcher.groupCount();
		if (groupCount != expectedGroupCount) {
			throw new IllegalArgumentException(
					String.format(
							"Element declaration parsing should generate %s groups (group count: %s, element declaration: '%s')."
							, expectedGroupCount, groupCount, declaration));
		}
	}
	
	/**
	 * Gets the element name
	 */
	public String getName() {
		return name;
	}

}
