/*
 * Stand-in for the simulator front-panel framework's mouse callbacks; the device calls them on
 * the widget under the pointer. Mouse coordinates are absolute (device) coordinates.
 */
package ej.duik;

public interface MouseListener {

	void mouseEntered(Mouse mouse);

	void mouseExited(Mouse mouse);

	void mouseMoved(Mouse mouse);

	void mouseDragged(Mouse mouse);

	void mousePressed(Mouse mouse, int button);

	void mouseReleased(Mouse mouse, int button);

	void mouseClicked(Mouse mouse, int button);

	void mouseWheelMoved(Mouse mouse, int modifiers, int amount);
}
