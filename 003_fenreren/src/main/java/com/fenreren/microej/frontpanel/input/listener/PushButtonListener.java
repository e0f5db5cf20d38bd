package com.fenreren.microej.frontpanel.input.listener;

/**
 * Listener interface for push buttons.
 */
public interface PushButtonListener {

	/**
	 * Both callbacks take the event type of the button, as repeat does.
	 */
	void press(int eventType);

	void release(int eventType);
}
