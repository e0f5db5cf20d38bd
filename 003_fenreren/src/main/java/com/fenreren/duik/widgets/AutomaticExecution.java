/*
 * On start, this preview robot calls turn(10) on each Motor of the device and prints how many it
 * found. Any throwable is printed to DUIK.out rather than passed on, and stop does nothing.
 */
package com.fenreren.duik.widgets;

import ej.duik.DUIK;
import ej.duik.Device;
import ej.duik.VisualObject;
import ej.duik.preview.PreviewRobot;

public class AutomaticExecution  extends PreviewRobot {

	@Override
	public void stop(Device device) {
	}
	
	@Override
	public void start(final Device device) {
		try {
			VisualObject[] motors = device.getVisualObjects(Motor.class);
			int i, nb = motors.length;
			DUIK.out.println("start "+nb+" motors");
			for (i = -1; ++i < nb;) {
				Motor motor = (Motor) motors[i];
				motor.turn(10);
			}
		} catch (Throwable t) {
			t.printStackTrace(DUIK.out);
		}
	}
	
}
