package com.fenreren.microej.frontpanel.input.listener;

/**
 * Listener interface for pointers like mouse or touchscreens.
 */
public interface PointerListener {

	/**
	 * Press and release report a button number, while move reports only coordinates.
	 */
	void press(int buttonNumber, int x, int y);

	void release(int buttonNumber, int x, int y);

	void move(int x, int y);
}
