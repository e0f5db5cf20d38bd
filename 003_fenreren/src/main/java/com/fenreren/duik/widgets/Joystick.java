/*
 * Simulates a five-way joystick, four directions plus enter, driven by the left and right mouse
 * buttons or by configured hotkeys. Each press marks its slot as held in sendThirdEvent, stamps
 * its time, swaps the skin and notifies the JoystickListener; the shared repeat thread is then
 * woken and periodically calls sendThirdEvent(), which emits repeat events for held slots whose
 * period has elapsed. Releases clear the flag, restore the base skin and put the thread back to
 * sleep once nothing is held. The arrays sendThirdEvent, periods and times are indexed by the
 * OFFSET_ constants and shared between the input callbacks and the repeat thread.
 */
package com.fenreren.duik.widgets;

import com.fenreren.duik.widgets.extensions.inputs.ListenerFactory;
import com.fenreren.microej.frontpanel.input.listener.JoystickListener;

import ej.duik.Filter;
import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;
import ej.duik.IllegalAttributeValueException;
import ej.duik.KeyboardListener;
import ej.duik.Mouse;
import ej.duik.platform.Image;

@FrontPanelVisualClass(
		alias = "joystick",
		properties = {
				@FrontPanelVisualClassProperty(name="id"), @FrontPanelVisualClassProperty(name="x"),
				@FrontPanelVisualClassProperty(name="y"), @FrontPanelVisualClassProperty(name="skin"),
				@FrontPanelVisualClassProperty(name="mask", isOptional=true),
				@FrontPanelVisualClassProperty(name="upSkin"), @FrontPanelVisualClassProperty(name="downSkin"),
				@FrontPanelVisualClassProperty(name="leftSkin"), @FrontPanelVisualClassProperty(name="rightSkin"),
				@FrontPanelVisualClassProperty(name="enterSkin", isOptional=true),
				@FrontPanelVisualClassProperty(name="disableEnter", isOptional=true),
				@FrontPanelVisualClassProperty(name="repeatPeriod", isOptional=true),
				@FrontPanelVisualClassProperty(name="hotkeys", isOptional=true),
				@FrontPanelVisualClassProperty(name="listenerClass", isOptional=true)})
public class Joystick extends WidgetWithListener implements KeyboardListener, ThirdEventWidget {
	
	public Image mask;
	public Image upSkin;
	public Image downSkin;
	public Image leftSkin;
	public Image rightSkin;
	public Image enterSkin;
	
	// Hotkeys
	public boolean manageHotkeys;
	public int upHotkey;
	public int downHotkey;
	public int leftHotkey;
	public int rightHotkey;
	public int enterHotkey;
	
	// Absolute center of the widget, computed in setSkin from the widget's position at that
	// moment; mousePressed measures click directions from it.
	public int centerX;
	public int centerY;

	// Internal parameters to manage 3rd event
	public static final int FACTOR = 20;
	public static final int SLEEP = 20;
	public static final int OFFSET_UP = 0;
	public static final int OFFSET_DOWN = 1;
	public static final int OFFSET_LEFT = 2;
	public static final int OFFSET_RIGHT = 3;
	public static final int OFFSET_SELECT = 4;
	// Per-slot state indexed by the OFFSET_ constants: held flag, repeat period in milliseconds,
	// and time of the last press or repeat in milliseconds.
	public boolean[] sendThirdEvent = new boolean[5];
	public int[] periods = new int[5];
	public long[] times = new long[5];
	
	public boolean disableEnter;

	ThirdEventThread repeatThread = new ThirdEventThread(this, true);
	
	JoystickListener listener;
	
	@Override
	public void setId(int id) {
		super.setId(id);
		// Default 200 ms repeat period, unless setRepeatPeriod was already called before setId.
		if (periods[OFFSET_UP] == 0) {
			periods[OFFSET_DOWN] = 200;
			periods[OFFSET_LEFT] = 200;
			periods[OFFSET_RIGHT] = 200;
			periods[OFFSET_SELECT] = 200;
			periods[OFFSET_UP] = 200;
		}
	}
	
	// Order is enter, up, down, left, right; any other length throws
	// IllegalAttributeValueException and leaves the previous hotkey state unchanged.
	public void setHotkeys(int[] hotkeys) {
		if (hotkeys.length != 5) {
			throw new IllegalAttributeValueException("A joystick must have 5 hotkeys (enter, up, down, left, right).");
		} else {
			manageHotkeys = true;
			enterHotkey = hotkeys[0];
			upHotkey = hotkeys[1];
			downHotkey = hotkeys[2];
			leftHotkey = hotkeys[3];
			rightHotkey = hotkeys[4];
		}
	}

	@Override
	public void postInitialize() {
		super.postInitialize();
		// The repeat thread is started once here; after that, presses only wake it and releases
		// put it to sleep.
		repeatThread.start();
	}
	
	@Override
	public void configureUserExtensions() {
		super.configureUserExtensions();
		listener = ListenerFactory.instance().joystickListenerFor(getListenerClassName());
	}
	
	@Override
	public String defaultEventGeneratorName() {
		return "JOYSTICK";
	}
	
	@Override
	public Class<?> listenerInterface() {
		return JoystickListener.class;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		repeatThread.dispose();
		disposeIfNotNull(new Image[] { mask, upSkin, downSkin, rightSkin, leftSkin, enterSkin });
	}
	
	@Override
	public void setSkin(Image skin) {
		super.setSkin(skin);
		setWidth(skin.getWidth());
		setHeight(skin.getHeight());
		
		// Uses integer halves, for example a skin 81 wide at absolute x 10 gives centerX 50.
		centerX = getAbsoluteX() + getWidth()/2;
		centerY = getAbsoluteY() + getHeight()/2;
	}
	
	public void setMask(Image mask) {
		this.mask = mask;
	}
		
	public void setUpSkin(Image upSkin) {
		this.upSkin = upSkin;
	}
	
	public void setDownSkin(Image downSkin) {
		this.downSkin = downSkin;
	}
	
	public void setLeftSkin(Image leftSkin) {
		this.leftSkin = leftSkin;
	}
	
	public void setRightSkin(Image rightSkin) {
		this.rightSkin = rightSkin;
	}
	
	public void setEnterSkin(Image enterSkin) {
		this.enterSkin = enterSkin;
	}
	
	// Applies one period to all five slots; calling this before setId keeps setId from replacing
	// it with 200.
	public void setRepeatPeriod(int p) {
		periods[OFFSET_DOWN] = p;
		periods[OFFSET_LEFT] = p;
		periods[OFFSET_RIGHT] = p;
		periods[OFFSET_SELECT] = p;
		periods[OFFSET_UP] = p;
	}
	
	public void setDisableEnter(boolean disableEnter) {
		this.disableEnter = disableEnter;
	}
	
	
	//--------------------
	// MOUSE MANAGEMENT
	//--------------------
	
	public void mousePressed(Mouse mouse, int buttonIndex) {
		
		// 1 is the left button, 3 the right button
		if (buttonIndex == 1) {
			// Left button: a click counts only inside the mask, or anywhere when there is no mask,
			// with x and y made relative to the widget for the mask test.
			int x = mouse.getX() - getAbsoluteX();
			int y = mouse.getY() - getAbsoluteY();
			if (mask == null || Filter.isOver(x, y, mask)){
				// The click is classed by its offset from the center, and the axis with the larger
				// magnitude wins. For example, center (100,100) and click (130,110) give xToBC -30
				// and yToBC -10, so only right is true. Clicks exactly on a diagonal, including
				// the center itself, fire nothing and do not wake the thread.
				int xToBC = centerX - mouse.getX();
				int yToBC = centerY - mouse.getY();
				boolean diag = xToBC == yToBC || xToBC == -yToBC;
				boolean right = xToBC < 0 && yToBC < -xToBC && yToBC > xToBC;
				boolean left = xToBC > 0 && yToBC < xToBC && yToBC > -xToBC;
				boolean down = yToBC < 0 && xToBC < -yToBC && xToBC > yToBC;
				boolean up = yToBC > 0 && xToBC < yToBC && xToBC > -yToBC;
				if (!diag) {
					if (right) {
						pressRight();
					} else if (left) {
						pressLeft();
					} else if (up) {
						pressUp();
					} else if (down) {
						pressDown();
					}
					launchThread();
				}
			}
		} else if (buttonIndex == 3) {
			// The right button always maps to enter, which pressEnter ignores while disableEnter
			// is set.
			pressEnter();
			launchThread();
		}
	}
	
	public void mouseReleased(Mouse mouse, int buttonIndex) {
		if (buttonIndex == 1) {
			// These are independent ifs, not else-if, so every held direction is released,
			// including ones held through hotkeys.
			if (sendThirdEvent[OFFSET_RIGHT]) {
				releaseRight();
			} if (sendThirdEvent[OFFSET_LEFT]) {
				releaseLeft();
			} if (sendThirdEvent[OFFSET_UP]) {
				releaseUp();
			} if (sendThirdEvent[OFFSET_DOWN]) {
				releaseDown();
			}
		} else if (buttonIndex == 3) {
			releaseEnter();
		}
	}
	
	//--------------------
	// KEY MANAGEMENT
	//--------------------
	
	public void keyPressed(int keyModifiers, int key, int character) {
		
		// Hotkeys are ignored unless setHotkeys was called. A key matching no hotkey returns
		// before waking the thread, and if two hotkeys share a key, the earlier test wins.
		if (!manageHotkeys) return;
		
		if (key == enterHotkey) {
			pressEnter();
		} else if (key == upHotkey) {
			pressUp();
		} else if (key == downHotkey) {
			pressDown();
		} else if (key == leftHotkey) {
			pressLeft();
		} else if (key  == rightHotkey) {
			pressRight();
		} else {
			return;
		}
		launchThread();
	}
	
	public void keyReleased(int keyModifiers, int key, int character) {
		
		if (!manageHotkeys) return;
		
		if (key == enterHotkey) {
			releaseEnter();
		} else if (key == upHotkey) {
			releaseUp();
		} else if (key == downHotkey) {
			releaseDown();
		} else if (key == leftHotkey) {
			releaseLeft();
		} else if (key  == rightHotkey) {
			releaseRight();
		}
	}
	
	//--------------------
	// JOYSTICK MANAGEMENT
	//--------------------
	
	protected void pressUp() {
		// The stamp taken here means the first repeat comes one full period after the press.
		sendThirdEvent[OFFSET_UP] = true;
		times[OFFSET_UP] = System.currentTimeMillis();
		setCurrentSkin(upSkin);
		if (listener != null) listener.pressUp(id);
	}

	protected void pressDown() {
		sendThirdEvent[OFFSET_DOWN] = true;
		times[OFFSET_DOWN] = System.currentTimeMillis();
		setCurrentSkin(downSkin);
		if (listener != null) listener.pressDown(id);
	}

	protected void pressLeft() {
		sendThirdEvent[OFFSET_LEFT] = true;
		times[OFFSET_LEFT] = System.currentTimeMillis();
		setCurrentSkin(leftSkin);
		if (listener != null) listener.pressLeft(id);
	}
	
	protected void pressRight() {
		sendThirdEvent[OFFSET_RIGHT] = true;
		times[OFFSET_RIGHT] = System.currentTimeMillis();
		setCurrentSkin(rightSkin);
		if (listener != null) listener.pressRight(id);
	}
	
	protected void pressEnter() {
		// With disableEnter set, enter neither updates state nor notifies; the skin changes only
		// when an enterSkin was given.
		if (!disableEnter) {
			sendThirdEvent[OFFSET_SELECT] = true;
			times[OFFSET_SELECT] = System.currentTimeMillis();
			if (enterSkin != null) setCurrentSkin(enterSkin);
			if (listener != null) listener.pressEnter(id);
		}
	}
	
	protected void releaseUp() {
		sendThirdEvent[OFFSET_UP] = false;
		if (listener != null) listener.releaseUp(id);
		releaseDirection();
	}

	protected void releaseDown() {
		sendThirdEvent[OFFSET_DOWN] = false;
		if (listener != null) listener.releaseDown(id);
		releaseDirection();
	}

	protected void releaseLeft() {
		sendThirdEvent[OFFSET_LEFT] = false;
		if (listener != null) listener.releaseLeft(id);
		releaseDirection();
	}
	
	protected void releaseRight() {
		sendThirdEvent[OFFSET_RIGHT] = false;
		if (listener != null) listener.releaseRight(id);
		releaseDirection();
	}
	
	protected void releaseEnter() {
		if (!disableEnter) {
			sendThirdEvent[OFFSET_SELECT] = false;
			if (listener != null) listener.releaseEnter(id);
			// The repeat thread keeps running while any direction is still held.
			setCurrentSkin(getSkin());
			if (!sendThirdEvent[OFFSET_UP] && !sendThirdEvent[OFFSET_DOWN] &&
					!sendThirdEvent[OFFSET_LEFT] && !sendThirdEvent[OFFSET_RIGHT]) {
				stopThread();
			}
		}
	}
	
	// Stops the repeat thread only if enter is not also held, mirroring the check in releaseEnter.
	private void releaseDirection() {
		setCurrentSkin(getSkin());
		if (!sendThirdEvent[OFFSET_SELECT]) {
			stopThread();
		}
	}
	
	//-----------------------------
	// THIRD EVENT MANAGEMENT
	//-----------------------------
	
	@Override
	public void sendThirdEvent() {
		// When enter repeats in a tick, the direction slots are skipped for that tick. Otherwise
		// each held direction is checked on its own, so several can repeat in the same tick.
		if (!sendThirdEvent(OFFSET_SELECT)) {
			sendThirdEvent(OFFSET_RIGHT);
			sendThirdEvent(OFFSET_LEFT);
			sendThirdEvent(OFFSET_UP);
			sendThirdEvent(OFFSET_DOWN);
		}
	}

	@Override
	public int getSleepPeriod() {
		// Returns the constant SLEEP, independent of the configured repeat periods.
		return SLEEP;
	}

	private void launchThread() {
		repeatThread.wakeup();
	}
	
	private void stopThread() {
		repeatThread.goToSleep();
	}
	
	private boolean sendThirdEvent(int index) {
		
		// Fires only when the slot is held and at least one period has passed since the last
		// stamp. With period 200 and a stamp at 1000 ms, a call at 1150 does nothing, and one at
		// 1210 sends the repeat and restamps to 1210.
		if (sendThirdEvent[index] && System.currentTimeMillis() - times[index] >= periods[index]) {
			
			times[index] = System.currentTimeMillis();
			
			// The slot is restamped even with no listener, so the timing continues unchanged.
			if (listener != null) {
				switch (index) {
				case OFFSET_DOWN: listener.repeatDown(id); break;
				case OFFSET_LEFT: listener.repeatLeft(id); break;
				case OFFSET_RIGHT: listener.repeatRight(id); break;
				case OFFSET_SELECT: listener.repeatEnter(id); break;
				case OFFSET_UP: listener.repeatUp(id); break;
				default: break;
				}
			}
			
			return true;
			
		} else {
			return false;
		}
	}
	
}
