/*
 * Writes the image as a JPEG through the first JPEG writer Image I/O offers, at the highest
 * quality the writer allows.
 */
package org.renrivo.gui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGVCDImageEncoder implements ImageEncoder {
	public void encode(	BufferedImage image,
						int vcdClass,
						boolean ntsc,
						boolean highQuality,
						File file)
	throws IOException {
		ImageWriter writer =
			ImageIO.getImageWritersByFormatName("jpg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		
		try {
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(1.0f);
		}
		catch (UnsupportedOperationException e) {}
		
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(file)) {
			writer.setOutput(ios);
			writer.write(null, new IIOImage(image, null, null), param);
		} finally {
			writer.dispose();
		}
	}
	
	public String getType() {
		return "JPEG";
	}

}
