/*
 * Simulates a three-axis accelerometer: three AccelerometerPart sensors carry X, Y and Z, while
 * this container turns mouse input into those values and draws a gauge image. After the setters
 * load the ranges, postInitialize copies them into the parts, centres each value and creates the
 * gauge, which the mouse handlers need because each ends in updateValues. Buttons and drags set X
 * and Y (button 1) or Z (button 2), and the wheel steps Z.
 */
package com.fenreren.duik.widgets;

import ej.duik.Color;
import ej.duik.Container;
import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;
import ej.duik.Mouse;
import ej.duik.MouseListener;
import ej.duik.platform.Image;
import ej.duik.platform.MutableImage;
import ej.duik.platform.Platform;

@FrontPanelVisualClass(
		alias = "accelerometerXYZ",
		properties = {
				@FrontPanelVisualClassProperty(name = "id"),
				@FrontPanelVisualClassProperty(name = "xID"),
				@FrontPanelVisualClassProperty(name = "yID"),
				@FrontPanelVisualClassProperty(name = "zID"),
				@FrontPanelVisualClassProperty(name = "x"),
				@FrontPanelVisualClassProperty(name = "y"),
				@FrontPanelVisualClassProperty(name = "skin"),
				@FrontPanelVisualClassProperty(name = "minValueX"),
				@FrontPanelVisualClassProperty(name = "maxValueX"),
				@FrontPanelVisualClassProperty(name = "minValueY"),
				@FrontPanelVisualClassProperty(name = "maxValueY"),
				@FrontPanelVisualClassProperty(name = "minValueZ"),
				@FrontPanelVisualClassProperty(name = "maxValueZ"),
				@FrontPanelVisualClassProperty(name = "backColor", isOptional = true),
				@FrontPanelVisualClassProperty(name = "gaugeWidth", isOptional = true)
		})

public class AccelerometerXYZ extends Container implements MouseListener {

	

	AccelerometerPart accX;
	AccelerometerPart accY;
	AccelerometerPart accZ;
	private long valueX;
	private long valueY;
	private long valueZ;
	private long minValueX;
	private long maxValueX;
	private long minValueY;
	private long maxValueY;
	private long minValueZ;
	private long maxValueZ;
	private int backColor;
	private MutableImage threeDimGauge;
	private int zGaugeWidth;
	// Z units per wheel notch, set in postInitialize so that height/3 notches cover the whole Z
	// range.
	public int zStep;
	

	/**
	 * Creates an accelerometer made of three {@link AccelerometerPart} objects (X, Y and Z).
	 */
	public AccelerometerXYZ() {
		accX = new AccelerometerPart();
		accY = new AccelerometerPart();
		accZ = new AccelerometerPart();
		zGaugeWidth = 10;
		backColor = 0xffffff;
	}

	@Override
	public void postInitialize() {
		super.postInitialize();
		int width = getWidth();
		int height = getHeight();
		threeDimGauge = Platform.instance.createMutableImage(width, height, backColor);
		
		accX.minValue = minValueX;
		accX.maxValue = maxValueX;
		accY.minValue = minValueY;
		accY.maxValue = maxValueY;
		accZ.minValue = minValueZ;
		accZ.maxValue = maxValueZ;
		
		long dx = maxValueX - minValueX;
		long dy = maxValueY - minValueY;
		long dz = maxValueZ - minValueZ;
		
		// For example, dz 1000 and height 300 give 1000 / 100 = 10 per notch.
		this.zStep = ((int)dz) / (getHeight() / 3);
		// Starts each axis at the midpoint of its range, e.g. 0..100 gives 50; odd spans round
		// toward the maximum, since 0..101 gives 101 - 50 = 51.
		this.valueX = this.maxValueX - (dx / 2);
		this.valueY = this.maxValueY - (dy / 2);
		this.valueZ = this.maxValueZ - (dz / 2);
		
		addVisualObject(this.accX);
		addVisualObject(this.accY);
		addVisualObject(this.accZ);
		
		// Draws the first gauge and pushes the centred values into the parts; it needs
		// threeDimGauge, which is created above.
		updateValues();
	}

	@Override
	public void dispose() {
		super.dispose();
		disposeIfNotNull(this.threeDimGauge);
	}

	@Override
	public void setSkin(Image skin) {
		super.setSkin(skin);
		// The widget takes its size from the skin, and postInitialize sizes the gauge image from
		// that width and height.
		setWidth(skin.getWidth());
		setHeight(skin.getHeight());
	}

	public void setMinValueX(long minValueX) {
		this.minValueX = minValueX;
	}

	public void setMaxValueX(long maxValueX) {
		this.maxValueX = maxValueX;
	}

	public void setMinValueY(long minValueY) {
		this.minValueY = minValueY;
	}

	public void setMaxValueY(long maxValueY) {
		this.maxValueY = maxValueY;
	}

	public void setMinValueZ(long minValueZ) {
		this.minValueZ = minValueZ;
	}

	public void setMaxValueZ(long maxValueZ) {
		this.maxValueZ = maxValueZ;
	}

	public void setBackColor(Color color) {
		backColor = color.getColor();
	}
	
	public void setGaugeWidth(int gW){
		this.zGaugeWidth = gW;
	}
	
	public void setXID(int id) {
		accX.id = id;
	}

	public void setYID(int id) {
		accY.id = id;
	}

	public void setZID(int id) {
		accZ.id = id;
	}

	@Override
	public void mouseEntered(Mouse mouse) {
		// Shows the drawn gauge instead of the skin; mouseExited leaves it in place.
		setCurrentSkin(this.threeDimGauge);
	}

	@Override
	public void mouseExited(Mouse mouse) {
		// Do nothing
		
	}

	@Override
	public void mouseWheelMoved(Mouse mouse, int modifiers, int amount) {
		// A positive amount lowers Z by that many zSteps, and the result is clamped to the Z range
		// before redrawing.
		this.valueZ -= amount * this.zStep;
		if(this.valueZ < this.minValueZ){
			this.valueZ = this.minValueZ;
		}
		if(this.valueZ > this.maxValueZ){
			this.valueZ = this.maxValueZ;
		}
		updateValues();
		
	}

	@Override
	public void mousePressed(Mouse mouse, int button) {
		mouseInformation(mouse, button);
	}

	@Override
	public void mouseDragged(Mouse mouse) {
		// Drags pass button 1, so dragging moves X and Y and never Z.
		mouseInformation(mouse, 1);
	}

	@Override
	public void mouseClicked(Mouse mouse, int button) {
		mouseInformation(mouse, button);
	}

	@Override
	public void mouseMoved(Mouse mouse) {
		// Do nothing
	}

	@Override
	public void mouseReleased(Mouse mouse, int button) {
		mouseInformation(mouse, button);
	}
	
	public void mouseInformation(Mouse mouse, int button){
		// Pointer position relative to the widget's own origin.
		int x = mouse.getX() - getX();
		int y = mouse.getY() - getY();
		
		if(button == 1)
		{
			// Maps x across the crosshair area, which excludes the Z strip: width 110, zGaugeWidth
			// 10, range 0..100 and x 50 give 50*100/100+0 = 50. Positions outside the area are
			// clamped below.
			this.valueX = x * (this.maxValueX - this.minValueX) / (getWidth() - this.zGaugeWidth) + this.minValueX ;
			// Y spans the full height: height 200, range -10..10 and y 100 give 100*20/200-10 = 0.
			this.valueY = y * (this.maxValueY - this.minValueY) / getHeight() + this.minValueY ;
			if(this.valueX < this.minValueX){
				this.valueX = this.minValueX;
			}
			if(this.valueX > this.maxValueX){
				this.valueX = this.maxValueX;
			}
			if(this.valueY < this.minValueY){
				this.valueY = this.minValueY;
			}
			if(this.valueY > this.maxValueY){
				this.valueY = this.maxValueY;
			}
		}
		if(button == 2)
		{
			// Button 2 sets Z from the vertical position alone, using the same full-height mapping
			// as Y.
			this.valueZ =  y * (this.maxValueZ - this.minValueZ) / getHeight() + this.minValueZ ;
			if(this.valueZ < this.minValueZ){
				this.valueZ = this.minValueZ;
			}
			if(this.valueZ > this.maxValueZ){
				this.valueZ = this.maxValueZ;
			}
		}
		updateValues();
	}

	// Copies the values into the parts, then redraws the whole image: background, black border,
	// and the divider between the crosshair area and the Z strip.
	private void updateValues() {
		int width = getWidth();
		int height = getHeight();
		this.accX.value = this.valueX;
		this.accY.value = this.valueY;
		this.accZ.value = this.valueZ;
		this.threeDimGauge.fillRectangle(0, 0, width, height, this.backColor);
		this.threeDimGauge.drawRectangle(0, 0, width - 1, height - 1, 0x00);
		this.threeDimGauge.drawLine(width - this.zGaugeWidth, 0, width - this.zGaugeWidth, height,0x00);
		
		// Converts values back to pixels: posX ranges over 0..width-zGaugeWidth and posY over
		// 0..height-1.
		int posX = (int) ((this.valueX - this.minValueX) * (width - zGaugeWidth)
				/ (this.maxValueX - this.minValueX));
		int posY = (int) ((this.valueY - this.minValueY) * (height - 1)
				/ (this.maxValueY - this.minValueY));
		// Nudges the crosshair lines one pixel inward so they do not sit on the border or the
		// divider.
		if(posX == 0){posX +=1;}
		if(posX == width - zGaugeWidth){posX -= 1;}
		if(posY == 0){posY += 1;}
		if(posY == height - 1){posY -= 1;}
		this.threeDimGauge.drawLine(posX, 0, posX, height - 1, 0x00);
		this.threeDimGauge.drawLine(0, posY, width - zGaugeWidth, posY, 0x00);
		// At the rightmost X the box is drawn 3 pixels wide so it stays left of the divider. With
		// width 110 and zGaugeWidth 10, X at max gives posX 100, nudged to 99, so the box starts
		// at 96.
		if(posX != width - zGaugeWidth - 1){
			this.threeDimGauge.drawRectangle(posX-3, posY-3, 6, 6, 0x00);
			
		}
		else{
			this.threeDimGauge.drawRectangle(posX-3, posY-3, 3, 6, 0x00);
		}
		int posZ = (int) ((this.valueZ - this.minValueZ) * (height - 1)
				/ (this.maxValueZ - this.minValueZ));
		if(posZ == 0){posZ +=1;}
		if(posZ == height - 1){posZ -=1;}
		// Z is shown as a short horizontal mark inside the right strip, at a height proportional
		// to Z within its range.
		this.threeDimGauge.drawLine(width - zGaugeWidth + 1, posZ, width - 1,  posZ, 0x00);
		repaint();
	}
}
