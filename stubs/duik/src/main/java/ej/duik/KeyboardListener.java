/*
 * Stand-in for the simulator front-panel framework's keyboard callbacks (hotkeys).
 */
package ej.duik;

public interface KeyboardListener {

	void keyPressed(int source, int keyCode, int modifiers);

	void keyReleased(int source, int keyCode, int modifiers);
}
