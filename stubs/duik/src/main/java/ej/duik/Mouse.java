/*
 * Stand-in for the simulator front-panel framework's mouse: the pointer position in device
 * coordinates.
 */
package ej.duik;

public class Mouse {

	private int x;
	private int y;

	void moveTo(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
