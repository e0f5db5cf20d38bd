/*
 * Loads the example panel from its XML description, presses and drags the mouse over each kind of
 * widget and, after each step, prints the events queued since the last read as eight-digit hex
 * words. It then prints the sensor values, the display's pixels before and after it shows itself
 * and an RLE image it decodes, runs the robot once and prints the motor angle before disposing of
 * the device.
 */
package com.fenreren.duik.example;

import java.io.InputStream;

import com.fenreren.duik.widgets.AccelerometerXYZ;
import com.fenreren.duik.widgets.AlphaNumericDisplay2Colors;
import com.fenreren.duik.widgets.AutomaticExecution;
import com.fenreren.duik.widgets.DefaultSensor;
import com.fenreren.duik.widgets.Display;
import com.fenreren.duik.widgets.Joystick;
import com.fenreren.duik.widgets.LongButton;
import com.fenreren.duik.widgets.Motor;
import com.fenreren.duik.widgets.Pointer;
import com.fenreren.duik.widgets.PushButton;
import com.fenreren.duik.widgets.RepeatButton;
import com.fenreren.duik.widgets.Wheel;
import com.fenreren.inputs.Events;

import ej.duik.Device;
import ej.duik.Offscreen;
import ej.duik.Sensor;
import ej.duik.VisualObject;
import ej.duik.platform.Image;

/**
 * The host's part: builds the panel of /example/panel.xml, drives mouse events at its widgets and
 * prints the events they queued and the pixels they produced.
 */
public class FrontPanelExample {

	/** The widget classes a description may name by alias. */
	public static final Class<?>[] WIDGETS = { PushButton.class, RepeatButton.class, LongButton.class, Joystick.class,
			Pointer.class, Wheel.class, DefaultSensor.class, AccelerometerXYZ.class, Display.class,
			AlphaNumericDisplay2Colors.class, Motor.class };

	/** An RLE1 image of 4x2 pixels, 16-bit words little-endian: 3 red, then green and blue, 2 transparent, 1 white. */
	public static final byte[] RLE_IMAGE = { 0x01, 0x03, 0x00, 0x00, (byte) 0xF8, 0x02, 0x40, (byte) 0xE0, 0x07, 0x1F, 0x00,
			0x02, (byte) 0xC0, 0x01, 0x00, (byte) 0xFF, (byte) 0xFF };

	/**
	 * Device.load gets the widget classes so the description can name them by alias; the stream is
	 * closed once loading returns.
	 */
	public static Device loadPanel() throws Exception {
		try (InputStream description = FrontPanelExample.class.getResourceAsStream("/example/panel.xml")) {
			return Device.load(description, WIDGETS);
		}
	}

	public static void main(String[] args) throws Exception {
		Device device = loadPanel();

		device.mousePress(10, 10, 1);
		device.mouseRelease(10, 10, 1);
		events("push 1 clicked");

		device.mousePress(40, 10, 1);
		// Held across two full 50 ms periods, so repeats are expected between press and release.
		Thread.sleep(130);
		device.mouseRelease(40, 10, 1);
		events("repeatPush 2 held 130 ms (period 50)");

		device.mousePress(70, 10, 1);
		// 160 ms passes the 100 ms long period once, so a single long press is expected.
		Thread.sleep(160);
		device.mouseRelease(70, 10, 1);
		events("longPush 3 held 160 ms (long period 100)");

		device.mousePress(108, 10, 1);
		device.mouseRelease(108, 10, 1);
		events("joystick 4 pressed right of centre");

		device.mousePress(10, 40, 1);
		device.mouseMove(50, 60);
		device.mouseRelease(50, 60, 1);
		events("pointer 5 touched at (10,40), dragged to (50,60), released");

		// Clicks the plain sensor and then the accelerometer, so their values are set before they
		// are listed.
		device.mousePress(130, 10, 1);
		device.mouseRelease(130, 10, 1);
		device.mousePress(155, 5, 1);
		device.mouseRelease(155, 5, 1);
		for (VisualObject sensor : device.getVisualObjects(Sensor.class)) {
			System.out.println("sensor " + sensor.id + " value " + ((Sensor) sensor).getValue());
		}

		Display display = (Display) device.getVisualObjects(Display.class)[0];
		pixels("display 8, initial colour 0x123456", display.getCurrentSkin());
		display.showYourself(true);
		pixels("display 8 showing itself", display.getCurrentSkin());
		// A 4x2 offscreen matching the size given to the decoder.
		Offscreen image = new Offscreen(4, 2);
		display.loadImmutableImage(image, 4, 2, RLE_IMAGE);
		pixels("RLE image decoded by display 8", image);

		// Runs the robot on this device; the angle printed next shows the motor's turn.
		new AutomaticExecution().start(device);
		System.out.println("motor 9 angle " + ((Motor) device.getVisualObjects(Motor.class)[0]).getAngle());
		device.dispose();
	}

	private static void events(String what) {
		StringBuilder line = new StringBuilder(what).append(":");
		// Events.read drains the queue, so each line shows only the events of its own step.
		for (int event : Events.read()) {
			line.append(String.format(" %08X", event));
		}
		System.out.println(line);
	}

	private static void pixels(String what, Image image) {
		System.out.println(what + ":");
		// Rows top to bottom, each pixel as eight ARGB hex digits.
		for (int y = 0; y < image.getHeight(); y++) {
			StringBuilder line = new StringBuilder();
			for (int x = 0; x < image.getWidth(); x++) {
				line.append(String.format(" %08X", image.getPixel(x, y)));
			}
			System.out.println(line);
		}
	}
}
