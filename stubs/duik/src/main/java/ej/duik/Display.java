/*
 * Stand-in for the simulator front-panel framework's pixelated display: a widget whose pixels
 * live in an offscreen, with the colour and image hooks the simulated device calls. The display
 * subclass's configureDisplayUserExtensions runs when the widget is configured.
 */
package ej.duik;

public abstract class Display extends Widget {

	private int realWidth;
	private int realHeight;
	private int initialColor;
	private int residualFactor;
	private int transparencyLevel;
	private Offscreen offscreen;

	public void setRealWidth(int realWidth) {
		this.realWidth = realWidth;
	}

	public void setRealHeight(int realHeight) {
		this.realHeight = realHeight;
	}

	public void setInitialColor(int initialColor) {
		this.initialColor = initialColor;
	}

	public void setResidualFactor(int residualFactor) {
		this.residualFactor = residualFactor;
	}

	public void setTransparencyLevel(int transparencyLevel) {
		this.transparencyLevel = transparencyLevel;
	}

	@Override
	public void configureUserExtensions() {
		super.configureUserExtensions();
		configureDisplayUserExtensions();
	}

	protected void configureDisplayUserExtensions() {
	}

	/** The display starts filled with its initial colour, as the display can show it. */
	@Override
	public void postInitialize() {
		super.postInitialize();
		offscreen = new Offscreen(getWidth(), getHeight());
		fillRectangle(0, 0, getWidth(), getHeight(), toOffscreenColor(initialColor));
		flush();
	}

	public void fillRectangle(int x, int y, int width, int height, int color) {
		offscreen.fillRectangle(x, y, width, height, color);
	}

	/** An RGB colour as the display shows it: through the display format and back. */
	public int toOffscreenColor(int rgbColor) {
		return 0xFF000000 | displayColorToMicroUIColor(microUIColorToDisplayColor(rgbColor));
	}

	/** Shows the offscreen's pixels. */
	public void flush() {
		setCurrentSkin(offscreen);
	}

	public abstract int getNbBitsPerPixel();

	public abstract int getNumberOfColors();

	public abstract int getAlphaLevel();

	public abstract boolean isColor();

	public abstract int displayColorToMicroUIColor(int color);

	public abstract int microUIColorToDisplayColor(int color);

	public abstract boolean isDoubleBuffered();

	public abstract void showYourself(boolean selected);

	public abstract void loadImmutableImage(Offscreen offscreen, int width, int height, byte[] data);
}
