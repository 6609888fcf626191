/*
 * Writes an image to a file for a given disc class, TV standard and quality, and names its format.
 */
package org.renrivo.gui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public interface ImageEncoder {
	public void encode(	BufferedImage image,
			int vcdClass,
			boolean ntsc,
			boolean highQuality,
			File file)
	throws IOException;
	
	public String getType();

}
