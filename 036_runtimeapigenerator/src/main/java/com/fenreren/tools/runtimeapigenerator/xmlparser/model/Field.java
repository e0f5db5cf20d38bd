/*
 * Describes one field as a parent type plus a field name. It is built either from a dotted text
 * declaration split at its last dot, or from a parsed field declaration whose enclosing type is
 * resolved through the source file. Equality and hashing use only the fully qualified parent type
 * and the field name, and toString joins the two with a dot.
 */
package com.fenreren.tools.runtimeapigenerator.xmlparser.model;

import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.fenreren.tools.runtimeapigenerator.javaparser.model.JavaFile;
import com.fenreren.tools.runtimeapigenerator.util.TypeToolBox;

/**
 * Java field.
 * Represented using the following pattern:
 * <pre> (parentFullyQualifiedTypeName)\.(fieldName) </pre>
 */
public final class Field extends Declaration {
	
	/**
	 * Expected to match:
	 * <pre>java.lang.Thread.priority</pre>
	 */
	private static final String FIELD_DECLARATION_PATTERN = "(.*)\\.(.+)";
	private static final int EXPECTED_GROUP_COUNT = 2;
	
	private final String parentFullyQualifiedTypeName;
	private final String parentSimpleTypeName;

	public Field(String declaration) throws IllegalArgumentException {
		super(declaration, FIELD_DECLARATION_PATTERN, EXPECTED_GROUP_COUNT);
		// The greedy first group ends at the last dot, so "java.lang.Thread.priority" gives parent
		// "java.lang.Thread" and name "priority". A declaration without a dot never gets here
		// because the base constructor throws.
		parentFullyQualifiedTypeName = TypeToolBox.extractTypeName(matcher.group(1));
		parentSimpleTypeName = TypeToolBox.getTypeSimpleName(parentFullyQualifiedTypeName);
		name = matcher.group(2);
	}
	
	public Field(JavaFile source, TypeDeclaration type, FieldDeclaration otherField) {
		super();
		// Only the first declared variable is used, so "int a, b;" yields a field named a.
		name = TypeToolBox.extractTypeName(otherField.getVariables().get(0).getId().getName());
		parentSimpleTypeName = TypeToolBox.extractTypeName(type.getName());
		parentFullyQualifiedTypeName = source.getFullyQualifiedName(parentSimpleTypeName);
	}
	
	/**
	 * Gets the field parent type fully-qualified name
	 */
	public String getParentFullyQualifiedTypeName() {
		return parentFullyQualifiedTypeName;
	}
	
	/**
	 * Gets the field parent type simple name
	 */
	public String getParentSimpleTypeName() {
		return parentSimpleTypeName;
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
		Field fieldObj = (Field) obj;
		return this.getParentFullyQualifiedTypeName().equals(fieldObj.getParentFullyQualifiedTypeName())
			&& this.getName().equals(fieldObj.getName());
	}
	
	@Override
	public int hashCode() {
		// This stays consistent with equals because toString is built from exactly the two values
		// equals compares.
		return this.toString().hashCode();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(parentFullyQualifiedTypeName).append(".").append(name);
		return builder.toString();
	}
	
}
