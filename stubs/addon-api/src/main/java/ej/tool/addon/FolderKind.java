/*
 * Stand-in for the add-on processor API ej.tool.addon (not served by any registry): only the
 * members the add-on processor library (029, 008) and processors call.
 */
package ej.tool.addon;

/**
 * Kinds of folders of a Java project.
 */
public enum FolderKind {
	Project, MainJava, MainResources, TestJava, TestResources
}
