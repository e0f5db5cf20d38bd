/*
 * Shared names of the API file nodes and attribute, the separators, and the markers used in Java
 * type names.
 */
package com.fenreren.tools.runtimeapigenerator;

public interface Constants {
	String ROOT_NODE_NAME = "require";
	String TYPE_NODE_NAME = "type";
	String METHOD_NODE_NAME = "method";
	String FIELD_NODE_NAME = "field";
	String NODE_NAME_ATTRIBUTE_NAME = "name";
	String LIST_SEPARATOR = ",";
	String PACKAGE_SEPARATOR = ".";
	String PARAMETERS_SEPARATOR = ",";
	String JAVA_SOURCE_FILE_EXTENSION = ".java";
	/**
	 * The dot is escaped so that this constant works as a regular expression matching only a
	 * literal dot.
	 */
	String PACKAGE_SEPARATOR_REGEX = "\\" + PACKAGE_SEPARATOR;
	String JAVA_LANG_OBJECT_SIMPLE_NAME = "Object";
	String ARRAY_DELCARATION = "[]";
	String INNER_CLASS_SEPARATOR = "$";
	String OPENING_DIAMOND = "<";
}
