package com.fenreren.microej.workbench.std.launch.ext;

/** Notification of change in an Option value. */
public interface OptionChangedListener {
	/** Called when something in the option has changed. */
	void changed();
}
