package com.fenreren.duik.example;

import com.fenreren.microej.frontpanel.input.generator.EventGenerator;
import com.fenreren.microej.frontpanel.input.listener.JoystickListener;
import com.fenreren.microej.frontpanel.input.listener.LongButtonListener;
import com.fenreren.microej.frontpanel.input.listener.PointerListener;
import com.fenreren.microej.frontpanel.input.listener.RepeatButtonListener;

/**
 * The example's listener class (a front-panel project's part): sends the widgets' input through
 * EventGenerator to the event generators of the simulated device. Buttons pass their id.
 */
public class PanelListener implements RepeatButtonListener, LongButtonListener, JoystickListener, PointerListener {

	/** Event types of the device's event generators. */
	public static final int BUTTONS = 1;
	public static final int COMMANDS = 2;
	public static final int TOUCH = 3;

	public void press(int id) {
		EventGenerator.sendButtonPressedEvent(BUTTONS, id);
	}

	public void release(int id) {
		EventGenerator.sendButtonReleasedEvent(BUTTONS, id);
	}

	public void repeat(int id) {
		EventGenerator.sendButtonRepeatedEvent(BUTTONS, id);
	}

	// The event generator has no long-press action: a long press goes out as a repeat.
	public void pressLong(int id) {
		EventGenerator.sendButtonRepeatedEvent(BUTTONS, id);
	}

	// The joystick is a five-way command pad: press and repeat send the command, release nothing.
	public void pressUp(int id) {
		EventGenerator.sendCommandEvent(COMMANDS, EventGenerator.UP);
	}

	public void pressDown(int id) {
		EventGenerator.sendCommandEvent(COMMANDS, EventGenerator.DOWN);
	}

	public void pressLeft(int id) {
		EventGenerator.sendCommandEvent(COMMANDS, EventGenerator.LEFT);
	}

	public void pressRight(int id) {
		EventGenerator.sendCommandEvent(COMMANDS, EventGenerator.RIGHT);
	}

	public void pressEnter(int id) {
		EventGenerator.sendCommandEvent(COMMANDS, EventGenerator.SELECT);
	}

	public void repeatUp(int id) {
		pressUp(id);
	}

	public void repeatDown(int id) {
		pressDown(id);
	}

	public void repeatLeft(int id) {
		pressLeft(id);
	}

	public void repeatRight(int id) {
		pressRight(id);
	}

	public void repeatEnter(int id) {
		pressEnter(id);
	}

	public void releaseUp(int id) {
	}

	public void releaseDown(int id) {
	}

	public void releaseLeft(int id) {
	}

	public void releaseRight(int id) {
	}

	public void releaseEnter(int id) {
	}

	public void press(int button, int x, int y) {
		EventGenerator.sendTouchPressedEvent(TOUCH, x, y);
	}

	public void release(int button, int x, int y) {
		EventGenerator.sendTouchReleasedEvent(TOUCH);
	}

	public void move(int x, int y) {
		EventGenerator.sendTouchMovedEvent(TOUCH, x, y);
	}
}
