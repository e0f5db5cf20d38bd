/*
 * Exposes three public long fields as a sensor whose getters return them unchanged;
 * AccelerometerXYZ writes them, and it reports no skin.
 */
package com.fenreren.duik.widgets;

import ej.duik.Sensor;
import ej.duik.VisualObject;
import ej.duik.platform.Image;

public class AccelerometerPart extends VisualObject implements Sensor{
	public long minValue;
	public long maxValue;
	public long value;
	
	public long getMaxValue() {
		return maxValue;
	}
	
	public long getMinValue() {
		return minValue;
	}
	
	public long getValue() {
		return value;
	}
	
	public Image getCurrentSkin() {
		return null;
	}
	
	
}
