package org.renrivo.gui;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Static helpers for dropped images.
 */
public class Utilities {
	private Utilities() {}

	/**
	 * Copies an image into an RGB BufferedImage, which ImageIO can write as JPEG. The ImageIcon
	 * waits until the image is fully loaded.
	 */
	public static BufferedImage makeBufferedImage(Image image) {
		image = new ImageIcon(image).getImage();
		// TYPE_INT_RGB has no alpha and starts black, so transparent pixels come out black. An
		// image that failed to load reports width -1, and the constructor then throws.
		BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bi.createGraphics();
		g2d.drawImage(image, 0, 0, null);
		// The Graphics holds native resources until it is disposed.
		g2d.dispose();
		return bi;
	}
}
