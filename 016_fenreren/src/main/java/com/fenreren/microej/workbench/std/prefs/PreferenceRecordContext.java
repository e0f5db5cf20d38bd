package com.fenreren.microej.workbench.std.prefs;

/**
 * Base class to implement {@link IPreferenceRecordContext}.
 */
public abstract class PreferenceRecordContext implements IPreferenceRecordContext {

	/**
	 * Holds 1 before any check, 2 when activated, 3 when not activated; only refreshActivatedState
	 * moves it past 1.
	 */
	private int lastActivatedState;

	/**
	 * Constructor
	 */
	public PreferenceRecordContext() {
		// initial state, before any check
		this.lastActivatedState = 1;
	}

	/**
	 * Returns the cached state without running the check, so it stays 1 until
	 * refreshActivatedState is called.
	 */
	@Override
	public final int getActivatedState() {
		return this.lastActivatedState;
	}

	@Override
	public final int refreshActivatedState() {
		// 2: activated, 3: not activated
		this.lastActivatedState = checkActivatedState() ? 2
				: 3;
		return this.lastActivatedState;
	}

	/**
	 * To be overridden by sub-classes.
	 *
	 * @return true if the record is activated, false otherwise.
	 */
	protected abstract boolean checkActivatedState();

}
