/*
 * Stand-in for the simulator front-panel framework's platform: creates images and loads the
 * skins a front-panel description names (class-path resources read with javax.imageio).
 */
package ej.duik.platform;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

import ej.duik.IllegalAttributeValueException;

public class Platform {

	public static Platform instance = new Platform();

	public MutableImage createMutableImage(int width, int height, int color) {
		MutableImage image = new MutableImage(width, height);
		image.fillRectangle(0, 0, width, height, color);
		return image;
	}

	public Image loadImage(String path) {
		try (InputStream in = Platform.class.getResourceAsStream(path)) {
			BufferedImage read = in == null ? null : ImageIO.read(in);
			if (read == null) {
				throw new IllegalAttributeValueException("Cannot read image " + path);
			}
			int w = read.getWidth();
			int h = read.getHeight();
			return new Image(w, h, read.getRGB(0, 0, w, h, null, 0, w));
		} catch (java.io.IOException e) {
			throw new IllegalAttributeValueException("Cannot read image " + path + ": " + e.getMessage());
		}
	}
}
