/*
 * An empty class with no members.
 */
package com.fenreren.microej.workbench.pro.microejtools;

public class ExportPatternManager {
}
