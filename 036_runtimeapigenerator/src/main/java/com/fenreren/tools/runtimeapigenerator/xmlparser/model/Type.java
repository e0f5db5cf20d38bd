/*
 * Describes one type by its fully qualified name, with the simple name stored in the inherited
 * name field. It is built either from a text declaration or from a parsed type declaration
 * resolved through its source file. Equality, hashing and toString all rest on the fully qualified
 * name alone.
 */
package com.fenreren.tools.runtimeapigenerator.xmlparser.model;

import com.github.javaparser.ast.body.TypeDeclaration;
import com.fenreren.tools.runtimeapigenerator.javaparser.model.JavaFile;
import com.fenreren.tools.runtimeapigenerator.util.TypeToolBox;

/**
 * Java type.
 * Represented using the following pattern:
 * <pre> (fullyQualifiedName) </pre>
 */
public final class Type extends Declaration {
	
	/**
	 * Expected to match:
	 * <pre>java.lang.Thread</pre>
	 */
	private static final String TYPE_DECLARATION_PATTERN = "(.*)";
	private static final int EXPECTED_GROUP_COUNT = 1;
	
	private final String fullyQualifiedName;

	public Type(String declaration) throws IllegalArgumentException {
		super(declaration, TYPE_DECLARATION_PATTERN, EXPECTED_GROUP_COUNT);
		// The pattern "(.*)" matches any text, even empty text, so the base check never throws
		// here. Group 1 holds the declaration up to any line break.
		fullyQualifiedName = TypeToolBox.extractTypeName(matcher.group(1));
		name = TypeToolBox.getTypeSimpleName(fullyQualifiedName);
	}
	
	public Type(JavaFile source, TypeDeclaration otherType) {
		super();
		name = TypeToolBox.extractTypeName(otherType.getName());
		fullyQualifiedName = source.getFullyQualifiedName(name);
	}
	
	/**
	 * Gets the type fully-qualified name
	 */
	public String getFullyQualifiedName() {
		return fullyQualifiedName;
	}
	
	/**
	 * Gets the type simple name
	 */
	public String getSimpleName() {
		return name;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!this.getClass().isAssignableFrom(obj.getClass())) {
			return false;
		}
		Type typeObj = (Type) obj;
		// toString returns fullyQualifiedName, so this compares fully qualified names, matching
		// hashCode.
		return this.toString().equals(typeObj.toString());
	}
	
	@Override
	public int hashCode() {
		return fullyQualifiedName.hashCode();
	}

	@Override
	public String toString() {
		return fullyQualifiedName;
	}
	
}
