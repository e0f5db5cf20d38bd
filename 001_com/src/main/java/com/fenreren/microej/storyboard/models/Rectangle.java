package com.fenreren.microej.storyboard.models;

/**
 * Mutable rectangle with public position and size fields.
 */
public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;
	
	public Rectangle(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof rejects null, and subclass instances with equal fields also compare equal.
		if (!(o instanceof Rectangle))
			return false;
		Rectangle other = (Rectangle) o;
		if (other == null)
			return false;
		if (x == other.x && y == other.y && width == other.width && height == other.height)
			return true;
		else
			return false;
	}
}
