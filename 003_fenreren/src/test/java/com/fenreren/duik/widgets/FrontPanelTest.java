/*
 * Drives the example panel's widgets with mouse presses, drags and wheel steps and checks the
 * event words they queue, the sensor values, the pixels displays decode or draw, the robot's turn
 * of the motor and the errors for a missing or wrong listener or extension class. Each test gets a
 * fresh device from the example's loader and disposes of it afterwards; nested classes supply a 1
 * bpp display extension and a 7 segments display with 3x5 pixel characters.
 */
package com.fenreren.duik.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fenreren.duik.example.FrontPanelExample;
import com.fenreren.microej.frontpanel.display.GenericDisplay1YXExtension;
import com.fenreren.inputs.Events;

import ej.duik.Device;
import ej.duik.DisplayExtensionClassIsWrongTypeException;
import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;
import ej.duik.ListenerClassIsWrongTypeException;
import ej.duik.Offscreen;
import ej.duik.Sensor;
import ej.duik.UnableToLoadDisplayExtensionClassException;
import ej.duik.UnableToLoadListenerClassException;
import ej.duik.platform.Image;

/**
 * The widgets of the example's panel (/example/panel.xml), driven through the stand-in device.
 * Events words: type in the high byte (1 buttons, 2 commands, 3 touch), then the driver's data.
 */
public class FrontPanelTest {

	private Device device;

	@Before
	public void setUp() throws Exception {
		device = FrontPanelExample.loadPanel();
		// Drains whatever loading queued, so each test sees only its own events.
		Events.read();
	}

	@After
	public void tearDown() {
		device.dispose();
	}

	private void click(int x, int y) {
		device.mousePress(x, y, 1);
		device.mouseRelease(x, y, 1);
	}

	@Test
	public void pushButtonQueuesPressThenRelease() {
		click(10, 10);
		assertArrayEquals(new int[] { 0x01000001, 0x01010001 }, Events.read());
		click(25, 10); // beside the button
		assertEquals(0, Events.read().length);
	}

	@Test
	public void repeatButtonRepeatsWhileHeldOnly() throws Exception {
		device.mousePress(40, 10, 1);
		Thread.sleep(180); // period 50
		device.mouseRelease(40, 10, 1);
		// Waiting after release gives a stray repeat time to appear, which the loop below would
		// reject.
		Thread.sleep(120);
		int[] events = Events.read();
		assertEquals(0x01000002, events[0]);
		assertEquals(0x01010002, events[events.length - 1]);
		// Press, release and at least two repeats: 180 ms spans three 50 ms periods, leaving one
		// to spare for timing.
		assertTrue(events.length >= 4);
		for (int i = 1; i < events.length - 1; i++) {
			assertEquals(0x01030002, events[i]);
		}
	}

	@Test
	public void longButtonSendsOneLongPressAfterItsPeriod() throws Exception {
		click(70, 10);
		Thread.sleep(150); // period 100: a short press sends no long press
		assertArrayEquals(new int[] { 0x01000003, 0x01010003 }, Events.read());
		device.mousePress(70, 10, 1);
		Thread.sleep(250);
		device.mouseRelease(70, 10, 1);
		// Held 250 ms, over twice the 100 ms period, yet exactly one long press is expected rather
		// than one per period.
		assertArrayEquals(new int[] { 0x01000003, 0x01030003, 0x01010003 }, Events.read());
	}

	@Test
	public void pointerPressGivesXAndYInOrder() {
		// 10 and 5 pixels into the 100x50 pointer scaled to 200x100.
		device.mousePress(10, 35, 1);
		device.mouseRelease(10, 35, 1);
		// x scaled from 10 to 20 shows as 0x14 and y from 5 to 10 as 0x0A, x first, ahead of the
		// release words.
		assertArrayEquals(new int[] { 0x03000014, 0x0100000A, 0x03010000, 0x02000000 }, Events.read());
	}

	@Test
	public void joystickPressSendsItsDirection() {
		click(100, 2); // above the centre (100, 10)
		click(92, 10); // left of it
		// Two presses give two command words, and the releases add none.
		assertArrayEquals(new int[] { 0x02000002, 0x02000004 }, Events.read());
	}

	@Test
	public void sensorsTakeTheirValuesFromTheMousePosition() {
		click(135, 10); // 15 of 20 pixels into the 0..100 sensor
		click(155, 15); // accelerometer, X and Y over -100..100
		device.mouseWheel(155, 15, -1); // Z one step (60 / (20 / 3)) up from 30
		long[] values = new long[4];
		int i = 0;
		for (Object sensor : device.getVisualObjects(Sensor.class)) {
			values[i++] = ((Sensor) sensor).getValue();
		}
		// 75 is 15 / 20 of 100; Z rises from 30 by 60 / (20 / 3), which in integer division is 60
		// / 6 = 10, giving 40.
		assertArrayEquals(new long[] { 75, 0, 50, 40 }, values);
	}

	@Test
	public void displayDecodesImagesIntoTheOffscreen() throws Exception {
		Display display = (Display) device.getVisualObjects(Display.class)[0];
		Offscreen image = new Offscreen(4, 2);
		display.loadImmutableImage(image, 4, 2, FrontPanelExample.RLE_IMAGE);
		// The expected pixels follow RLE_IMAGE's own comment: three red, green, blue, two fully
		// transparent zeros, one white.
		assertPixels(image, 0xFFFF0000, 0xFFFF0000, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0, 0, 0xFFFFFFFF);

		// 1 bpp, YX layout: each column one byte, the top pixel in the lowest bit.
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("id", "20");
		properties.put("x", "0");
		properties.put("y", "100");
		properties.put("width", "3");
		properties.put("height", "2");
		properties.put("extensionClass", Mono.class.getName());
		display = (Display) device.add("pixelatedDisplay", properties);
		image = new Offscreen(3, 2);
		// The expected pixels match bytes 0x01, 0x02 and 0x03 as columns, low bit on top and 1 as
		// black: black over white, white over black, black over black.
		display.loadImmutableImage(image, 3, 2, new byte[] { 0x00, 0x01, 0x02, 0x03 });
		assertPixels(image, 0xFF000000, 0xFFFFFFFF, 0xFF000000, 0xFFFFFFFF, 0xFF000000, 0xFF000000);
	}

	@Test
	public void displayShowsColoursAsItsExtensionConvertsThem() {
		// 0x123456 becomes r 2, g 13, b 10 in RGB565; widening by repeated high bits gives 0x10,
		// 0x34 and 0x52, hence 0xFF103452.
		Display display = (Display) device.getVisualObjects(Display.class)[0];
		// initialColor 0x123456 through RGB565 and back
		assertEquals(0xFF103452, display.getCurrentSkin().getPixel(3, 1));
		// 0x9C80FF packs as (0x9C80 & 0xF800) | (0x4E407 & 0x07E0) | (0x13901F & 0x1F) = 0x9800 |
		// 0x400 | 0x1F = 0x9C1F, the low bits of each channel dropped.
		assertEquals(0x9C1F, display.microUIColorToDisplayColor(0x9C80FF));
		display.showYourself(true);
		assertEquals(0xFFFFFF00, display.getCurrentSkin().getPixel(0, 0));
	}

	@Test
	public void sevenSegmentDisplayDrawsDigitsFromSegments() throws Exception {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("id", "1");
		properties.put("x", "0");
		properties.put("y", "0");
		properties.put("width", "8");
		properties.put("height", "5");
		// A separate device registered with Segments only, so the alias segments resolves without
		// the example panel.
		Device segments = new Device(Segments.class);
		Segments display = (Segments) segments.add("segments", properties);
		// '7' (T, TR, BR) in the second cell, 4 pixels to the right
		display.showChar(0, 1, AlphaNumericDisplay7Segments.DEFAULT,
				AlphaNumericDisplay7SegmentsCharacterProvider.FIRST_NUMERIC_CHARACTER + 7);
		Image screen = display.getCurrentSkin();
		StringBuilder drawn = new StringBuilder();
		for (int y = 0; y < 5; y++) {
			for (int x = 4; x < 7; x++) {
				drawn.append(screen.getPixel(x, y) == 0xFF000000 ? '#' : '.');
			}
			drawn.append('/');
		}
		// With charWidth 3 plus hSpace 1, cell 1 starts at x 4; T fills row 0, TR rows 0 to 2 and
		// BR rows 2 to 4 of column 2, giving a full top row over four right-hand pixels.
		assertEquals("###/..#/..#/..#/..#/", drawn.toString());
	}

	@Test
	public void robotTurnsEveryMotor() {
		new AutomaticExecution().start(device);
		assertEquals(10, ((Motor) device.getVisualObjects(Motor.class)[0]).getAngle());
	}

	@Test
	public void listenerAndExtensionClassesAreChecked() throws Exception {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("id", "30");
		properties.put("x", "0");
		properties.put("y", "200");
		properties.put("skin", "/example/up.png");
		properties.put("pushedSkin", "/example/down.png");
		try {
			// Refused because the properties name no listenerClass.
			device.add("repeatPush", properties);
			fail("a repeat button needs a listener class");
		} catch (UnableToLoadListenerClassException e) {
			// expected
		}
		properties.put("listenerClass", Mono.class.getName());
		try {
			// Mono is a display extension, not a push button listener, and the exception reports
			// its class name.
			device.add("push", properties);
			fail("not a push button listener");
		} catch (ListenerClassIsWrongTypeException e) {
			assertEquals(Mono.class.getName(), e.getClassName());
		}
		// Cleared so the display gets only id, position and size, with no extensionClass.
		properties.clear();
		properties.put("id", "31");
		properties.put("x", "0");
		properties.put("y", "200");
		properties.put("width", "2");
		properties.put("height", "2");
		try {
			device.add("pixelatedDisplay", properties);
			fail("a display needs an extension class");
		} catch (UnableToLoadDisplayExtensionClassException e) {
			// expected
		}
		// A listener class named where an extension is needed must be refused as the wrong type.
		properties.put("extensionClass", "com.fenreren.duik.example.PanelListener");
		try {
			device.add("pixelatedDisplay", properties);
			fail("not a display extension");
		} catch (DisplayExtensionClassIsWrongTypeException e) {
			// expected
		}
	}

	@Test
	public void verticalSensorClickNearTopGivesNearMax() throws Exception {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("id", "40");
		properties.put("x", "0");
		properties.put("y", "200");
		properties.put("skin", "/example/up.png");
		properties.put("minValue", "0");
		properties.put("maxValue", "100");
		Sensor sensor = (Sensor) device.add("sensor", properties);
		click(5, 205); // 5 of 20 pixels below the top
		// (20 - 5) / 20 of the 0..100 range gives 75: values grow toward the top.
		assertEquals(75, sensor.getValue());
	}

	@Test
	public void pointerDragPastRightEdgeStaysInsideRealWidth() {
		device.mousePress(10, 35, 1);
		Events.read();
		device.mouseMove(150, 35);
		int[] events = Events.read();
		// The drag goes past the pointer, and x is held at 199, the last column of the 200-wide
		// scaled range.
		assertEquals(199, events[0] & 0xFFFF);
		device.mouseRelease(150, 35, 1);
	}

	private static void assertPixels(Image image, int... argb) {
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		for (int i = 0; i < pixels.length; i++) {
			// Row-major walk: index i is column i % width of row i / width, so expected values
			// list rows top to bottom.
			pixels[i] = image.getPixel(i % image.getWidth(), i / image.getWidth());
		}
		assertArrayEquals(argb, pixels);
	}

	/** A 1 bpp display: 1 is black. */
	public static class Mono extends GenericDisplay1YXExtension {
		public boolean isDoubleBuffered() {
			return false;
		}

		public int convertDisplayColorToRGBColor(int color) {
			return color == 1 ? 0xFF000000 : 0xFFFFFFFF;
		}

		public int convertRGBColorToDisplayColor(int rgb) {
			// Alpha is masked off, so pure black RGB becomes 1 whatever its alpha.
			return (rgb & 0xFFFFFF) == 0 ? 1 : 0;
		}
	}

	/** A 7 segments display of 3x5 characters spaced by 1 pixel: each segment is a bar of pixels. */
	@FrontPanelVisualClass(alias = "segments", properties = { @FrontPanelVisualClassProperty(name = "id"),
			@FrontPanelVisualClassProperty(name = "x"), @FrontPanelVisualClassProperty(name = "y"),
			@FrontPanelVisualClassProperty(name = "width"), @FrontPanelVisualClassProperty(name = "height") })
	public static class Segments extends AlphaNumericDisplay7Segments {
		// 3x5 cells 1 pixel apart on a white background; the bars addSegment draws assume these
		// sizes.
		protected void setCharSize() {
			charWidth = 3;
			charHeight = 5;
			hSpace = 1;
			charBackColor = 0xFFFFFF;
		}

		// Each byte is one pixel row of the character starting at first, with 0x80 as its leftmost
		// pixel; horizontal segments get x -1 and fill pixels 0 to 2 of their row, vertical ones
		// get y -1 and fill three rows from 0, or from 2 for the bottom pair, so row 2 is shared
		// with M.
		protected void addSegment(byte[] bytes, int first, int segment) {
			int x = segment == TL || segment == BL ? 0 : segment == TR || segment == BR ? 2 : -1;
			int y = segment == T ? 0 : segment == M ? 2 : segment == B ? 4 : -1;
			for (int i = 0; i < 3; i++) {
				int px = x < 0 ? i : x;
				int py = y < 0 ? i + (segment == BL || segment == BR ? 2 : 0) : y;
				bytes[first + py] |= 0x80 >>> px;
			}
		}
	}
}
