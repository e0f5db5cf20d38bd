/*
 * Declares an empty class with no members.
 */
package com.fenreren.microej.workbench.std.microejtools;

public class ScriptsToolBox {
}
