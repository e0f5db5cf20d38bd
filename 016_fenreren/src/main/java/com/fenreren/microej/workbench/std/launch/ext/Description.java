package com.fenreren.microej.workbench.std.launch.ext;

/**
 * Description that can be attached to the tab of the launch configuration
 *
 */
public abstract class Description {

	/**
	 * Visitor accept method
	 *
	 * @param v
	 *            Visitor
	 */
	public abstract void visitUsing(JPFExtensionTabVisitor v);

}
