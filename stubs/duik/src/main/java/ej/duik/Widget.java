/*
 * Stand-in for the simulator front-panel framework's widget: a visual object that receives the
 * mouse events aimed at its bounds (the callbacks do nothing by default).
 */
package ej.duik;

public class Widget extends VisualObject implements MouseListener {

	/** x and y are in the container's coordinates, like getX and getY. */
	public boolean isOver(int x, int y) {
		return x >= getX() && y >= getY() && x < getX() + getWidth() && y < getY() + getHeight();
	}

	public void mouseEntered(Mouse mouse) {
	}

	public void mouseExited(Mouse mouse) {
	}

	public void mouseMoved(Mouse mouse) {
	}

	public void mouseDragged(Mouse mouse) {
	}

	public void mousePressed(Mouse mouse, int button) {
	}

	public void mouseReleased(Mouse mouse, int button) {
	}

	public void mouseClicked(Mouse mouse, int button) {
	}

	public void mouseWheelMoved(Mouse mouse, int modifiers, int amount) {
	}
}
