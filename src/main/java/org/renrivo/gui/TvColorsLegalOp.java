package org.renrivo.gui;

import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

/**
 * Filter that keeps each pixel within the composite signal range of an NTSC or PAL TV. Pixels
 * already in range are copied unchanged; the others get a darkened or brightened luminance and a
 * scaled chroma.
 */
public class TvColorsLegalOp implements BufferedImageOp {

    private class YIQColor {
	public double y;
        public double i;
        public double q;

	public YIQColor() {}

	public YIQColor(double y, double i, double q) {
	    this.y = y;
	    this.i = i;
	    this.q = q;
	}

    }

    private class RGBColor {
	public int r;
        public int g;
        public int b;

	public RGBColor() {}

	public RGBColor(int r, int g, int b) {
	    this.r = r;
	    this.g = g;
	    this.b = b;
	}

    }

    private class YUVColor {
	public double y;
        public double u;
        public double v;

	public YUVColor() {}

	public YUVColor(double y, double u, double v) {
	    this.y = y;
	    this.u = u;
	    this.v = v;
	}

    }

    /**
     * Any value other than NTSC_TV_STANDARD selects the PAL (YUV) path in filter.
     */
    public static final int NTSC_TV_STANDARD = 0;
    public static final int PAL_TV_STANDARD = 1;
    protected int tvStandard;


    public int getTvStandard() {
	return tvStandard;
    }

    public void setTvStandard(int newTv) {
	tvStandard = newTv;
    }

    public TvColorsLegalOp(int tvStandard) {
    	this.tvStandard = tvStandard;
    }

    /**
     * When dest is null, a compatible image of the same size and color model is created. A dest
     * passed in must be at least as large as src, because every src coordinate is written to it.
     */
    public final BufferedImage filter(BufferedImage src, BufferedImage dest) {

	if (dest == null) dest = createCompatibleDestImage(src, null);

	RGBColor rgb = new RGBColor();
	RGBColor legalrgb = new RGBColor();
	for (int y = 0; y < src.getHeight(); y++) {
	    for (int x = 0; x < src.getWidth(); x++) {
		// getRGB returns default sRGB ARGB whatever the source color model is, so the conversions
		// below always see 8-bit 0..255 channels.
		int rgbf = src.getRGB(x,y);
		// This constructor ignores the alpha byte. Adjusted pixels are therefore written opaque,
		// while legal pixels keep their original ARGB value.
		Color color = new Color(rgbf);
		rgb.r = color.getRed();
		rgb.g = color.getGreen();
		rgb.b = color.getBlue();
		// The standard is read once per pixel, so setTvStandard during a filter run changes the
		// remaining pixels.
		if (tvStandard == NTSC_TV_STANDARD) {
		    // A legal pixel is copied bit for bit rather than round-tripped through YIQ. This
		    // avoids rounding drift from the truncating int casts in yiqtorgb.
		    if (make_legal_yiq_i(rgb, legalrgb)) dest.setRGB(x,y,rgbf);
		    else dest.setRGB(x,y,new Color(legalrgb.r, legalrgb.g, legalrgb.b).getRGB());
		} else {
		    if (make_legal_yuv_i(rgb, legalrgb)) dest.setRGB(x,y,rgbf);
		    else dest.setRGB(x,y,new Color(legalrgb.r, legalrgb.g, legalrgb.b).getRGB());
		}
	    }
	}
	return dest;
    }

    /**
     * Only the size and color model of src are used. No properties are copied, and the raster
     * starts zeroed.
     */
    public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel m) {
    	if (m == null) m = src.getColorModel();	
    	int w = src.getWidth();
    	int h = src.getHeight();
    	return  new BufferedImage(m, m.createCompatibleWritableRaster(w, h), m.isAlphaPremultiplied(), null);
    }

    public final Rectangle2D getBounds2D (BufferedImage src) {
    	return src.getRaster().getBounds();
    }

    /**
     * The filter never moves pixels, so a destination point equals its source point.
     */
    public final Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
	if (dstPt == null) dstPt = new Point2D.Float();
	dstPt.setLocation(srcPt.getX(), srcPt.getY());
	return dstPt;
    }

    public final RenderingHints getRenderingHints() {
	return null;
    }


    // Returns true if the color is already legal for NTSC; otherwise
    // writes the adjusted color into adj and returns false.
    private boolean make_legal_yiq_i(RGBColor rgb, RGBColor adj) {
	// Fresh objects per call; filter therefore allocates two per pixel.
	YIQColor yiq = new YIQColor(); 
	YIQColor adj_yiq = new YIQColor();
	rgbtoyiq(rgb, yiq);
	if (!make_legal_yiq(yiq, adj_yiq)) {
	    yiqtorgb(adj_yiq, adj);
	    return false;
	}
	return true;
    }
    //
    // Make a yiq value legal for an NTSC signal by shifting the
    // luminance (y) and scaling the chroma vector (i, q) so that
    // y + |(i, q)| stays within 1.0 and y - |(i, q)| stays above -0.251.
    //
    private boolean make_legal_yiq(YIQColor yiq, YIQColor adj) {
	// luminance (y) shifts the vector from the origin, decreasing
	// it's range some.
	double luma = yiq.y;
	// length of the (i, q) complex vector
	double mag = Math.sqrt(yiq.i * yiq.i + yiq.q * yiq.q);
	double maxy;

	// Over the top limit, half of the excess comes off the luminance and the chroma shrinks to
	// fill the rest. Example: y 0.8, |iq| 0.4 gives maxy 1.2 and k 0.1, so y becomes 0.7. The new
	// magnitude is 0.3, and i and q are scaled by 0.75, so y + |iq| is exactly 1.0.
	if ((maxy = luma + mag) > 1.0) {
	    double k = 0.5 * (maxy - 1.0) ;
	    adj.y = luma - k;  //allow y to be altered to satisfy 
	    //signal maximum. This darkens the image gracefully.
	    double newmaxmag = 1.0 - adj.y;
	    // mag cannot be zero here: with luma at most 1.0 for 8-bit input, exceeding 1.0 requires
	    // chroma.
	    adj.i = yiq.i * (newmaxmag / mag);
	    adj.q = yiq.q * (newmaxmag / mag);
	    return false;
	} else if ((maxy = luma - mag) > -0.251){
	    return true;
	} else {
	    // Raise the luminance by half of the amount the signal
	    // falls below the lower limit.
	    double k = 0.5 * (mag - luma - 0.251);
	    adj.y = luma + k;  
	    // Shrink the chroma vector to fit the new luminance.
	    double newmaxmag = 0.25 + adj.y;
	    //  retarget new (i, q) vector (chroma) to the new box we've derived
	    adj.i = yiq.i * (newmaxmag / mag);
	    adj.q = yiq.q * (newmaxmag / mag);
	    return false;
	}
    }
    //
    // Returns true if the color is already legal for PAL; otherwise
    // writes the adjusted color into adj and returns false.
    //
    private boolean make_legal_yuv_i(RGBColor rgb, RGBColor adj) {
	YUVColor yuv = new YUVColor();
	YUVColor adj_yuv = new YUVColor();
	rgbtoyuv(rgb, yuv);
	if (!make_legal_yuv(yuv, adj_yuv)) {
	    yuvtorgb(adj_yuv, adj);
	    return false;
	}
	return true;
    }
    //
    // Make a yuv value legal for a PAL signal by shifting the
    // luminance (y) and scaling the chroma vector (u, v) so that
    // y + |(u, v)| stays below 1.334 and y - |(u, v)| stays above -0.339.
    //
    private boolean make_legal_yuv(YUVColor yuv, YUVColor adj) {
	double luma = yuv.y;
	double mag = Math.sqrt(yuv.u * yuv.u + yuv.v * yuv.v);
	double maxy;

// Darken the image if the upper limit is exceeded.
	if ((maxy = luma + mag) >= 1.334) {
	    double k = 0.5 * (luma + mag - 1.334);
	    adj.y = luma - k;
	    double newmaxmag = 1.333 - adj.y;
	    adj.u = yuv.u * (newmaxmag / mag);
	    adj.v = yuv.v * (newmaxmag / mag);
	    return false;
	} else if ((maxy = luma - mag) > -0.339){
	    return true;
	} else {
	    // The target 0.338 keeps y - |uv| at -0.338, inside the -0.339 limit.
	    double k = 0.5 * (mag - luma - 0.339);
	    adj.y = luma + k;
	    double newmaxmag = 0.338 + adj.y;
	    adj.u = yuv.u * (newmaxmag / mag);
	    adj.v = yuv.v * (newmaxmag / mag);
	    return false;
	}
    }

    private void rgbtoyiq(RGBColor rgb, YIQColor yiq) {
	// convert rgb to yiq
	double r = rgb.r/ 255.0;
	double g = rgb.g / 255.0;
	double b = rgb.b / 255.0;
	// Inputs are normalised to 0..1, so y is in 0..1 and i, q are signed.
	yiq.y = 0.299 * r + 0.587 * g + 0.114 * b;
	yiq.i = 0.596 * r - 0.274 * g - 0.322 * b;
	yiq.q = 0.211 * r - 0.523 * g + 0.312 * b;
    }

    private void yiqtorgb(YIQColor yiq, RGBColor rgb) {
	// convert yiq to rgb
	rgb.r = (int) (255 * (1.0 * yiq.y + 0.9562 * yiq.i + 0.6214 * yiq.q));
	rgb.g = (int) (255 * (1.0 * yiq.y - 0.2727 * yiq.i - 0.6468 * yiq.q));
	rgb.b = (int) (255 * (1.0 * yiq.y - 1.1037 * yiq.i + 1.7006 * yiq.q));
    }

    private void rgbtoyuv(RGBColor rgb, YUVColor yuv) {
	// convert rgb to yuv
	double r = rgb.r/ 255.0;
	double g = rgb.g / 255.0;
	double b = rgb.b / 255.0;
	// Luminance weights are identical to rgbtoyiq; only the chroma axes differ.
	yuv.y = 0.299 * r + 0.587 * g + 0.114 * b;
	yuv.u = -0.147 * r - 0.289 * g + 0.437 * b;
	yuv.v = 0.615 * r - 0.515 * g - 0.100 * b;
    }

    private void yuvtorgb(YUVColor yuv, RGBColor rgb) {
	//convert yuv to rgb.
	rgb.r = (int) (255 * (1.0 * yuv.y + 0.0000 * yuv.u + 1.1398 * yuv.v));
	rgb.g = (int) (255 * (1.0 * yuv.y - 0.3938 * yuv.u - 0.5805 * yuv.v));
	rgb.b = (int) (255 * (1.0 * yuv.y + 2.0279 * yuv.u + 0.0000 * yuv.v));
    }

}
