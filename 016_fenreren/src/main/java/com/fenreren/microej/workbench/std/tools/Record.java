/*
 * Exposes a single flag, isDisabled, read by the checked tree viewer.
 */
package com.fenreren.microej.workbench.std.tools;

public interface Record {
	public boolean isDisabled();
}
