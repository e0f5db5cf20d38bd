/*
 * Callbacks for a five-way joystick. Each of up, down, left, right and enter has a press, a repeat
 * and a release method, and each method receives the event type to use.
 */
package com.fenreren.microej.frontpanel.input.listener;

/**
 * Listener interface for 5-buttons joysticks.
 */
public interface JoystickListener {
	
	void pressUp(int eventType);
	
	void pressDown(int eventType);

	void pressLeft(int eventType);

	void pressRight(int eventType);

	void pressEnter(int eventType);

	void repeatUp(int eventType);
	
	void repeatDown(int eventType);

	void repeatLeft(int eventType);

	void repeatRight(int eventType);

	void repeatEnter(int eventType);
	
	void releaseUp(int eventType);
	
	void releaseDown(int eventType);

	void releaseLeft(int eventType);

	void releaseRight(int eventType);

	void releaseEnter(int eventType);

}
