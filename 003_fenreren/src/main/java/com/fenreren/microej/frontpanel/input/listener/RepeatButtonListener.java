package com.fenreren.microej.frontpanel.input.listener;

/**
 * Listener interface for autofire buttons.
 * <p>
 * Autofire is the action of pressing the button during a certain amount of
 * time.
 */
public interface RepeatButtonListener extends PushButtonListener {

	/**
	 * Called when a push button has been autofired pressed.
	 * 
	 * @param buttonEventType
	 *            the event type of the button to handle the autofire.
	 */
	void repeat(int buttonEventType);

}
