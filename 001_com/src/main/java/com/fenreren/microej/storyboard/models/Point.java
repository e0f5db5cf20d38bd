package com.fenreren.microej.storyboard.models;

/**
 * A mutable pair of coordinates; the model's screen size uses x for the width and y for the height.
 */
public class Point {
	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
