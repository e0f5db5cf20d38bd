/*
 * Holds one screen's image bytes, name, note, zones and actions. Actions point at zones by
 * reference, and lookups scan the actions in insertion order.
 */
package com.fenreren.microej.storyboard.models;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Screen {
	private byte[] imageData;
	String name;
	public String note;
	public List<Zone> zones;
	List<Action> actions = new ArrayList<Action>();
	public boolean groupStart;
	private static int last = 0;

	/**
	 * Internal creation.
	 * @param name
	 * @throws IOException 
	 */
	protected Screen(String name, InputStream image) throws IOException {
		zones = new ArrayList<Zone>();
		this.name = name;
		this.groupStart = true;
		setImage(image);
	}

	public String getName() {
		return name;
	}

	public Zone addZone(int x, int y, int w, int h, Point screenSize) {
		Zone zone = new Zone(x, y, w, h, screenSize);
		// New zones go to the front, shifting the index of every earlier zone by one.
		zones.add(0, zone);
		return zone;
	}

	public Action addAction(Zone z, int gesture) {
		Action a = new Action(z, gesture);
		actions.add(a);
		return a;
	}

	/**
	 * Returns the first matching action in insertion order, or null; later duplicates are never
	 * reached.
	 */
	public Action actionForZone(Zone z, int gesture) {
		for (Action a : actions) {
			if (a != null && a.matches(z, gesture)) {
				return a;
			}
		}
		return null;
	}

	public Action actionForButton(int button) {
		// Buttons are stored as actions with a null zone and the button number as gesture.
		return actionForZone(null, button);
	}

	public InputStream getImageData() {
		// Each call wraps the same array in a fresh stream.
		return new ByteArrayInputStream(imageData);
	}
	
	protected void setImage(InputStream image) throws IOException {
		DataInputStream stream = new DataInputStream(image);
		imageData = new byte[stream.available()];
		stream.readFully(imageData);
	}

}
