package com.fenreren.duik.widgets;

/**
 * Widget whose held input sends a third event (after press and release), such as a repeat or a
 * long press, from a {@link ThirdEventThread}.
 */
public interface ThirdEventWidget {

	/**
	 * Sends the third event. Called by the thread once per elapsed sleep period.
	 */
	void sendThirdEvent();

	/**
	 * @return the milliseconds the thread waits after a wakeup, and between repeats.
	 */
	int getSleepPeriod();
}
