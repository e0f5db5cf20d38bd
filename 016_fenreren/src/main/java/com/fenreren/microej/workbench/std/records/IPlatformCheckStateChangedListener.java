package com.fenreren.microej.workbench.std.records;

/**
 * 	A PlatformCheckStateChangedListener
 */
public interface IPlatformCheckStateChangedListener {
	
	/**
	 * Method called while checkState is changed.
	 * 
	 */
	public void checkStateChanged();

}
