package com.fenreren.microej.workbench.std.launch.ext.expr;

import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;

/**
 * Subclasses read the current configuration through tab, so tab must be set before compute().
 */
public abstract class AbstractExpressionConfiguration extends Expression {
	
	/**
	 * Tab of the current selected configuration.
	 */
	public ExtensionTab tab;
}
