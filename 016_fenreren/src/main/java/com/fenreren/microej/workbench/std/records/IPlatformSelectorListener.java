package com.fenreren.microej.workbench.std.records;

/**
 * A PlatformSelectorListener.
 */
public interface IPlatformSelectorListener {
		
	/**
	 * Method called while selection changed.
	 *
	 * @param selector
	 * 		the selector which has selection changed
	 */
	public void selectionChanged(PlatformSelector selector);

}
