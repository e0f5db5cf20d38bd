package com.fenreren.microej.frontpanel.input.listener;

/**
 * Listener interface for long press buttons.
 * <p>
 * Long press is the action of pressing the button during a certain amount of
 * time.
 * 
 * @deprecated Use {@link RepeatButtonListener} instead.
 */
@Deprecated
public interface LongButtonListener extends PushButtonListener {

	/**
	 * Called when a push button has been detected long press.
	 * 
	 * @param buttonEventType
	 *            the event type of the button to handle the long press.
	 */
	void pressLong(int buttonEventType);

}
