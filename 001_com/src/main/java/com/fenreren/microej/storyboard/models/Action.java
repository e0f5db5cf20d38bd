/*
 * Links a zone, or a button when the zone is null, and a gesture to a target screen and kind.
 * Screen creates and finds actions through matches; the int and string conversions turn them into
 * codes and names and back.
 */
package com.fenreren.microej.storyboard.models;

import java.util.List;

public class Action {
	private Screen target;
	private Zone zone;
	private ActionKind kind;
	/**
	 * Gesture code as mapped by gestureAsString; when zone is null it holds a button number
	 * instead.
	 */
	public int gesture;
	public int transition;
	
	public Action(Zone zone, int gesture) {
		this.zone = zone;
		this.gesture = gesture;
		// Stays NOTHING until setTarget is called.
		this.kind = ActionKind.NOTHING;
	}

	public void setTarget(Screen dest, ActionKind kind) {
		this.target = dest;
		this.kind = kind;
	}

	public Screen getTarget() {
		return target;
	}

	public ActionKind getKind() {
		return this.kind;
	}

	/**
	 * List.indexOf compares by equals, so this is -1 when the source screen holds no equal zone.
	 */
	public int zoneIndex(Screen source) throws Exception {
		return source.zones.indexOf(zone);
	}

	public boolean matches(Zone z, int gesture) {
		if (this.gesture != gesture) {
			return false;
		} else if (zone == null) {
			if (z == null)
				return true;
			else
				return false;
		} else {
			return zone.equals(z);
		}
	}

	/**
	 * Codes below zero mark targets that are not pages: NOTHING -1, BACK -2, EXIT -3; CLEAR to
	 * page 3 gives -256 - 3 = -259.
	 */
	public int toInt(List<Screen> pages) {
		switch (this.getKind()) {
			case BACK :
				return -2;
			case EXIT :
				return -3;
			case GOTO :
				return pages.indexOf(this.target);
			case CLEAR :
				return -256 - pages.indexOf(this.target);
			default :
				return -1;
		}
	}

	public String gestureAsString() {
		switch (gesture) {
			case 1 :
				return "double click";
			case 2 :
				return "pan up";
			case 3 :
				return "pan right";
			case 4 :
				return "pan down";
			case 5 :
				return "pan left";
			case 6 :
				return "zoom in";
			case 7 :
				return "zoom out";
			case 8 :
				return "rotate";
			default :
				return "click";
		}
	}

	public String transitionAsString() {
		switch (transition) {
			case 1 :
				return "slide left";
			case 2 :
				return "slide right";
			case 3 :
				return "slide down";
			case 4 :
				return "slide up";
			default :
				return "none";
		}
	}
	
	/**
	 * Inverse of gestureAsString; any unknown name, including "click", gives 0.
	 */
	public void setGesture(String name) {
		if (name.equals("double click")) {
			gesture = 1;
		} else if (name.equals("pan up")) {
			gesture = 2;
		} else if (name.equals("pan right")) {
			gesture = 3;
		} else if (name.equals("pan down")) {
			gesture = 4;
		} else if (name.equals("pan left")) {
			gesture = 5;
		} else if (name.equals("zoom in")) {
			gesture = 6;
		} else if (name.equals("zoom out")) {
			gesture = 7;
		} else if (name.equals("rotate")) {
			gesture = 8;
		} else {
			gesture = 0;
		}
	}

	public void setTransition(String name) {
		if (name.equals("slide left")) {
			transition = 1;
		} else if (name.equals("slide right")) {
			transition = 2;
		} else if (name.equals("slide down")) {
			transition = 3;
		} else if (name.equals("slide up")) {
			transition = 4;
		} else {
			transition = 0;
		}
	}
	
}
