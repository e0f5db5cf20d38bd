package com.fenreren.duik.widgets;

import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;
import ej.duik.IllegalAttributeValueException;
import ej.duik.KeyboardListener;
import ej.duik.Mouse;
import ej.duik.Sensor;
import ej.duik.Widget;
import ej.duik.platform.Image;
import ej.duik.platform.MutableImage;
import ej.duik.platform.Platform;

/**
 * Single-value gauge driven by mouse, wheel or two hotkeys. updateValue keeps the value within
 * minValue..maxValue. The gauge is shown while the pointer is over the widget and the skin
 * otherwise.
 */
@FrontPanelVisualClass(alias = "sensor", properties = {
		@FrontPanelVisualClassProperty(name = "id"),
		@FrontPanelVisualClassProperty(name = "x"),
		@FrontPanelVisualClassProperty(name = "y"),
		@FrontPanelVisualClassProperty(name = "skin"),
		@FrontPanelVisualClassProperty(name = "minValue"),
		@FrontPanelVisualClassProperty(name = "maxValue"),
		@FrontPanelVisualClassProperty(name = "backColor", isOptional = true),
		@FrontPanelVisualClassProperty(name = "gaugeColor", isOptional = true),
		@FrontPanelVisualClassProperty(name = "borderColor", isOptional = true),
		@FrontPanelVisualClassProperty(name = "horizontal", isOptional = true),
		@FrontPanelVisualClassProperty(name = "inverted", isOptional = true),
		@FrontPanelVisualClassProperty(name = "hotkeys", isOptional = true) })
public class DefaultSensor extends Widget implements Sensor, KeyboardListener {

	private long value;
	private boolean horizontal;
	private long minValue;
	private long maxValue;
	private int backColor;
	private int gaugeColor;
	private int borderColor;
	private boolean inverted;

	private MutableImage gauge;

	// Pointer coordinate, x or y by orientation, last consumed by a drag. It advances only by
	// whole units, so leftover pixels carry over.
	private int lastPos;

	public boolean manageHotkey;

	public int hotkeyPlus;

	public int hotkeyMinus;

	/**
	 * Creates a new sensor.
	 */
	public DefaultSensor() {
		backColor = 0xffffff;
		gaugeColor = 0x0000ff;
		borderColor = 0;
	}

	/**
	 * Tells whether the sensor is horizontal or vertical.<br>
	 * Used by the front panel editor.
	 * <p>
	 * Property name may be set in deployment descriptor.
	 * 
	 * @param horizontal
	 *            <code>true</code> if the sensor is horizontal,
	 *            <code>false</code> otherwise (default is <code>false</code>)
	 */
	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	/**
	 * Sets background color used by the gauge display.
	 * <p>
	 * Property name may be set in deployment descriptor.
	 * 
	 * @param backColor
	 *            the background color (default is white, 0xffffff)
	 */
	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}

	/**
	 * Sets gauge color.
	 * <p>
	 * Property name may be set in deployment descriptor.
	 * 
	 * @param gaugeColor
	 *            (default is blue, 0x0000ff)
	 */
	public void setGaugeColor(int gaugeColor) {
		this.gaugeColor = gaugeColor;
	}

	/**
	 * Sets border color.
	 * <p>
	 * Property name may be set in deployment descriptor.
	 * 
	 * @param borderColor
	 *            (default is black, 0x000000)
	 */
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * Sets sensor minimum value.
	 * <p>
	 * Property name may be set in deployment descriptor.
	 * 
	 * @param minValue
	 *            minimum value
	 */
	public void setMinValue(long minValue) {
		this.minValue = minValue;
	}

	/**
	 * Sets sensor maximum value.
	 * <p>
	 * Property name may be set in deployment descriptor.
	 * 
	 * @param maxValue
	 *            maximum value
	 */
	public void setMaxValue(long maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * Tells if the value is inverted or not.
	 * <p>
	 * Property name may be set in deployment descriptor.
	 * 
	 * @param inverted
	 *            <code>true</code> to invert the number provided by
	 *            {@link #getValue()}, <code>false</code> otherwise (default is
	 *            <code>false</code>)
	 */
	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	public long getMinValue() {
		return this.minValue;
	}

	public long getMaxValue() {
		return this.maxValue;
	}

	/**
	 * Called when the value changes.
	 * <p>
	 * It does nothing by default but may be overridden by descendants.
	 */
	protected void valueChanged() {
		// Nothing to do
	}

	// Inversion applies only when reading. The stored value and the drawn gauge are not inverted.
	@Override
	public long getValue() {
		if (this.inverted) {
			return this.maxValue - this.value;
		} else {
			return this.value;
		}
	}

	/**
	 * Sets hotkeys to manage the sensor.
	 * <p>
	 * Property name may be set in deployment descriptor.
	 * 
	 * @param hotkeys
	 *            2-length array to set plus key and minus key in this order.
	 */
	public void setHotkeys(int[] hotkeys) {
		// Any length other than two is rejected. A null array throws NullPointerException here.
		if (hotkeys.length != 2) {
			throw new IllegalAttributeValueException("A sensor must have 2 hotkeys (plus, minus).");
		}
		this.manageHotkey = true;
		this.hotkeyPlus = hotkeys[0];
		this.hotkeyMinus = hotkeys[1];
	}

	@Override
	public void postInitialize() {
		super.postInitialize();

		// This check also keeps the divisions by (maxValue - minValue) from dividing by zero or a
		// negative span.
		if (this.minValue >= this.maxValue) {
			throw new IllegalAttributeValueException("maxValue must be greater than minValue");
		}

		this.gauge = Platform.instance.createMutableImage(getWidth(), getHeight(), this.backColor);

		// The current value is passed as a delta, so the starting 0 is clamped into range. If 0
		// already lies in range nothing changes, and the gauge keeps only its background until the
		// first change.
		updateValue(this.value);
	}

	@Override
	public void setSkin(Image skin) {
		super.setSkin(skin);
		setWidth(skin.getWidth());
		setHeight(skin.getHeight());
	}

	@Override
	public void mouseEntered(Mouse mouse) {
		setCurrentSkin(this.gauge);
	}

	@Override
	public void mouseExited(Mouse mouse) {
		setCurrentSkin(getSkin());
	}

	@Override
	public void mouseDragged(Mouse mouse) {
		// Manage last pos
		int pos = this.horizontal ? mouse.getX() : mouse.getY();
		// One unit per ppu pixels, at least one. E.g. width 100 and range 0..10 give 100 / 10 + 1
		// = 11 pixels per unit.
		int dt = pos - this.lastPos;

		// Compute required pixels per unit
		int ppu = (int) (getWidth() / (this.maxValue - this.minValue) + 1);

		// Compute unit difference according to pixel difference
		if (dt >= ppu || dt <= -ppu) {
			// Integer division truncates toward zero, and lastPos moves only by the pixels
			// consumed. Vertical drags are negated because y grows downward.
			int dv = dt / ppu;
			this.lastPos += dv * ppu;
			updateValue(this.horizontal ? dv : -dv);
		}
	}

	@Override
	public void mouseWheelMoved(Mouse mouse, int modifiers, int amount) {
		// Each notch is one unit. Wheel up (negative amount) increases the value.
		updateValue(-amount);
	}

	@Override
	public void mousePressed(Mouse mouse, int buttons) {

		// Manage last pos
		this.lastPos = this.horizontal ? mouse.getX() : mouse.getY();
	}

	@Override
	public void mouseClicked(Mouse mouse, int buttons) {

		// Compute absolute pixel pos
		int firstPixel = this.horizontal ? getAbsoluteX() : getAbsoluteY();
		// The click becomes a target value, passed as its difference from the current value
		// because updateValue takes a delta. E.g. horizontal, width 100, range 0..50, click at 40:
		// target 40 * 50 / 100 = 20.
		int clickedPixel = this.horizontal ? mouse.getX() - firstPixel : firstPixel + getHeight() - mouse.getY();
		int panelSize = this.horizontal ? getWidth() : getHeight();

		// Update value to be at the same relative position than click
		updateValue(this.minValue + clickedPixel * (this.maxValue - this.minValue) / panelSize - this.value);
	}

	@Override
	public void mouseMoved(Mouse mouse) {
		// Do nothing
	}

	@Override
	public void mouseReleased(Mouse mouse, int buttons) {
		// Do nothing
	}

	@Override
	public void keyPressed(int source, int keyCode, int modifiers) {
		// Do nothing if hotkeys feature is not activated
		if (!this.manageHotkey) {
			return;
		}

		// Try to manage hotkeys
		if (keyCode == this.hotkeyPlus) {
			updateValue(1);
		} else if (keyCode == this.hotkeyMinus) {
			updateValue(-1);
		}
	}

	@Override
	public void keyReleased(int source, int keyCode, int modifiers) {
		// Do nothing
	}

	// Takes a delta, clamps the result and returns early when nothing changes. repaint and
	// valueChanged therefore run only on a real change.
	private void updateValue(long dv) {

		// Update internal value
		long newValue = dv + this.value;
		if (newValue < this.minValue) {
			newValue = this.minValue;
		} else if (newValue > this.maxValue) {
			newValue = this.maxValue;
		}

		if (this.value == newValue) {
			return;
		}
		this.value = newValue;

		int width = getWidth();
		int height = getHeight();

		// Update gauge
		this.gauge.fillRectangle(0, 0, width, height, this.backColor);
		// Horizontal gauges fill from the left, vertical ones from the bottom. E.g. range 0..200,
		// height 50, value 100: 100 * 50 / 200 = 25 pixels.
		if (this.horizontal) {
			int pixels = (int) (((newValue - this.minValue) * width) / (this.maxValue - this.minValue));
			this.gauge.fillRectangle(0, 0, pixels, height, this.gaugeColor);
		} else {
			int pixels = (int) (((newValue - this.minValue) * height) / (this.maxValue - this.minValue));
			this.gauge.fillRectangle(0, height - pixels, width, pixels, this.gaugeColor);
		}
		this.gauge.drawRectangle(0, 0, width - 1, height - 1, this.borderColor);

		// Repaint the gauge in order to update its display
		repaint();

		// Notify new value
		valueChanged();
	}

	@Override
	public void dispose() {
		super.dispose();
		disposeIfNotNull(this.gauge);
	}

}
