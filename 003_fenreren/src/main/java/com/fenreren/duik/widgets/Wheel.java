package com.fenreren.duik.widgets;

import ej.duik.Filter;
import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;
import ej.duik.IllegalAttributeValueException;
import ej.duik.Mouse;
import ej.duik.Widget;
import ej.duik.platform.Image;

/**
 * Wheel box widget. A wheel box is a frame in which the user can rotate a wheel by dragging it and a set of images are drawn. 
 * <PRE>
 * &lt;widget id="button_test_00" x="131" y="18" type="wheel" steps="/skins/test_00_00.bmp,/skins/test_00_01.bmp,/skins/test_00_02.bmp,/skins/test_00_03.bmp"/>
 * </PRE>
 * 
 */
@FrontPanelVisualClass(
		alias = "wheel",
		properties = { 
				@FrontPanelVisualClassProperty(name = "id"),
				@FrontPanelVisualClassProperty(name = "x"),
				@FrontPanelVisualClassProperty(name = "y"),
				@FrontPanelVisualClassProperty(name = "maxAngle"),
				@FrontPanelVisualClassProperty(name = "steps"),
				@FrontPanelVisualClassProperty(name = "filter", isOptional = true)
		})
public class Wheel extends Widget {
	
	/**
	 * MASK for the four possible push events :
	 * <li> forward downs
	 * <li> forward ups
	 * <li> backward downs
	 * <li> backward ups
	 * */
	public static final int   EVENT_MASK      = 0x00F00000;
	/**
	 * Flag for forward direction for a specific wheel.
	 * */
	public static final int   FORWARD_EVENT   = 0x00100000;
	/**
	 * Flag for backward direction for a specific wheel.
	 * */
	public static final int   BACKWARD_EVENT  = 0x00200000;
	
	/** Animation frames composing the different positions  */
	private Image[] steps;
	private Image   filter;
	// Centre of the wheel in widget-local coordinates, set in postInitialize.
	private int     xC, yC;
	private int     xFirst;
	private int     yFirst;
	private double  decal;
	private double  maxVal;
	private double  step;
	private int     current;
	private boolean unlimited;
	
	public void setSkin(Image skin) {
		super.setSkin(skin);
		setWidth(skin.getWidth());
		setHeight(skin.getHeight());
	}

	public void postInitialize() {
		current = 0;
		// Half the size: a 41x41 image gives a centre of (20, 20).
		xC = this.getWidth() >> 1;
		yC = this.getHeight() >> 1;
		// Supposes steps represents 2*PI, so a step is 2*PI/count
		if (unlimited = (maxVal == 0.0D)) {
			this.step = (2 * Math.PI / this.steps.length);
		} else {
			this.step = this.maxVal / this.steps.length;
		}
	}
	
	public void setSteps(Image[] images) {
		if (images == null) {
			throw new IllegalAttributeValueException("steps cannot be null.");
		}
		this.steps = images;
		// The first image sets the widget size and the initial skin. An empty array throws
		// ArrayIndexOutOfBoundsException here.
		this.setSkin(images[0]);
	}
		

	public void setFilter(Image filter) {
		this.filter = filter;
	}

	public void setMaxAngle(double maxValue) {
		this.maxVal = maxValue * Math.PI / 180;
	}
	
	public boolean isOver(int x, int y) {
		boolean over = super.isOver(x, y);
		if (over) {
			if (filter != null) {
				over = Filter.isOver(x - this.getX(), y - this.getY(), filter);
			}
		}
		return over;
	}

	public void mousePressed(Mouse mouse, int button) {
		if (button == 1) {
			xFirst = mouse.getX();
			yFirst = mouse.getY();
			// Reference angle of the vector from the pointer to the centre, in absolute
			// coordinates.
			decal = Math.atan2(yC + getAbsoluteY() - yFirst, xC + getAbsoluteX() - xFirst);
		}
	};
	
	public void mouseDragged(Mouse mouse) {
		int xM = mouse.getX();
		int yM = mouse.getY();
		double newDecal = Math.atan2(yC + getAbsoluteY() - yM, xC + getAbsoluteX() - xM);
		// Without this wrap, crossing the seam of atan2 at plus or minus PI would look like an
		// almost full turn.
		double difference = decal - newDecal;
		// Bring the difference back into [-PI, PI]
		if (difference > Math.PI) difference -= 2 * Math.PI;
		if (difference < -Math.PI) difference += 2 * Math.PI;
		// One step is taken per drag event, however far the pointer moved. The reference angle
		// moves only when the image really changed, so at a limit the drag does not build up.
		if (difference > this.step) { 
			if (turnBackward()) {
				decal = newDecal;
			}
		} else if (difference < -this.step) {
			if (turnForward()) {
				decal = newDecal;
			}
		}
	}

	private boolean turnForward() {
		final int initIndex = current;
		final int total = steps.length;
		current++;
		// With 4 images, unlimited mode wraps from index 3 to 0. Limited mode stays at index 3.
		if (current >= total - 1) {
			if (unlimited) {
				current %= total;
			} else {
				current = total - 1;
			}
		}
		// Returns false at a limit, which leaves both the skin and the reference angle unchanged.
		if (initIndex != current) {
			setCurrentSkin(steps[current]);
			return true;
		} else {
			return false;
		}
	}
	
	private boolean turnBackward() {
		final int initIndex = current;
		final int total = steps.length;
		current--;
		if (current < 0) {
			if (unlimited) {
				// current is -1 here, so with 4 images this gives 3, the last image.
				current = (current % total) + total;			
			} else {
				current = 0;
			}
		}
		if (initIndex != current) {
			setCurrentSkin(steps[current]);
			return true;
		} else {
			return false;
		}
	}

	public void dispose() {
		super.dispose();
		disposeIfNotNull(new Image[] { filter });
		disposeIfNotNull(steps);
	}
}
