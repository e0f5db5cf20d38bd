package com.fenreren.microej.workbench.std.records;

/**
 * Both methods return one of the STATE_ constants. refreshActivatedState recomputes on demand,
 * while getActivatedState only reads the current value.
 */
public interface ILicenseRecordContext extends IRecordContext {
	
	/**
	 * state is unknown
	 */
	public static final int STATE_UNKNOWN = 1;
	
	/**
	 * a license is available and met the requirements
	 */
	public static final int STATE_ACTIVATED = 2;
	
	/**
	 * no license or incompatible license is present
	 */
	public static final int STATE_NOT_ACTIVATED = 3;
	
	/**
	 * accessor for the activated state
	 * @return the current activated state
	 */
	public int getActivatedState();
	
	/**
	 * compute "on demand" the license status
	 * @return the refreshed activated state
	 */
	public int refreshActivatedState();
}
