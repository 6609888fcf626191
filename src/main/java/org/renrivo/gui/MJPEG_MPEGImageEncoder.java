/*
 * Turns a still image into an MPEG video stream file. It saves the image as a PNG in the project's
 * MPEG temp folder, then runs make with the stills makefile from the configured tools folder. The
 * makefile builds a .m1v named after the PNG, and that file is then moved to the requested
 * location.
 */
package org.renrivo.gui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class MJPEG_MPEGImageEncoder implements ImageEncoder {
	public static final String fileFormat="png";
	
	public void encode(BufferedImage image,
						int vcdClass,
						boolean ntsc,
						boolean highQuality,
						File file)
	throws IOException {

		Iterator iter = ImageIO.getImageWritersByFormatName(MJPEG_MPEGImageEncoder.fileFormat);
		ImageWriter writer = (ImageWriter) iter.next();
	
		String mpegTempLocation = Application.ccdProject.getMpegTempLocation();
		File sourceImageFile =
			File.createTempFile(MJPEG_MPEGImageEncoder.fileFormat,
					"."+MJPEG_MPEGImageEncoder.fileFormat, new File(mpegTempLocation));
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(sourceImageFile)) {
			writer.setOutput(ios);
			writer.write(image);
		}
		Process pr=null;
		int exitCode = -1;
		String destFileName="";
		try {
			// Strips ".png" and appends the standard and quality tags. For example, png123.png
			// with NTSC and high quality gives png123_ntsc_h.m1v, which becomes the make target.
			destFileName= sourceImageFile.getName().substring(0,
														sourceImageFile.getName().length()-
														("."+MJPEG_MPEGImageEncoder.fileFormat).length())
							+"_"+ ((ntsc)?"ntsc":"pal")+"_"+ ((highQuality)?"h":"l")+".m1v";
			String cmd = "make -f "+
							Application.config.getMJPEGToolsDir()+File.separator+"Makefile.stills "+
							sourceImageFile.getParent()+File.separator+
							destFileName;
			System.out.println(cmd);
			// Runs in the temp folder, the same folder as mpegTempLocation, where the .m1v is
			// produced; make prints to this program's own output.
			pr = new ProcessBuilder(cmd.split(" ")).directory(sourceImageFile.getParentFile()).inheritIO().start();
			exitCode = pr.waitFor();
		} catch (IOException e1) {
			System.out.println("make executable could not be found in given location");
		} catch (InterruptedException e2) {
			System.out.println("Error executing Makefile.stills");
		}

		// Runs even when make failed; then, or when there is no still to rename, the caller is told.
		sourceImageFile.delete();
		File destFile = new File(mpegTempLocation+File.separator+destFileName);
		if (exitCode != 0 || !destFile.renameTo(file))
			throw new IOException("Makefile.stills did not make " + destFile.getPath());
	}
	
	public String getType() {
		return "MJPEG_MPEG";
	}

}
