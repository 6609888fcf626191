/*
 * Runs TvColorsLegalOp on one-pixel images: mid grey passes unchanged under both standards, while
 * saturated yellow is changed under NTSC, stays fixed on a second NTSC pass, and passes unchanged
 * under PAL.
 */
package org.renrivo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class TvColorsLegalOpTest {

	static int filter(int standard, int rgb) {
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, rgb);
		// getRGB reports the alpha byte as 0xFF, so the mask keeps only the colour for comparison
		// with plain RGB constants.
		return new TvColorsLegalOp(standard).filter(image, null).getRGB(0, 0) & 0xFFFFFF;
	}

	@Test
	public void legalColoursAreKeptAndIllegalOnesBroughtIntoRange() {
		int yellow = 0xFFFF00, grey = 0x808080;
		for (int standard : new int[] { TvColorsLegalOp.NTSC_TV_STANDARD, TvColorsLegalOp.PAL_TV_STANDARD })
			assertEquals(grey, filter(standard, grey));
		// saturated yellow is over the NTSC signal maximum: darkened, less saturated, then legal
		int legal = filter(TvColorsLegalOp.NTSC_TV_STANDARD, yellow);
		assertTrue(Integer.toHexString(legal), (legal >> 16) < 0xFF && (legal >> 8 & 0xFF) < 0xFF && (legal & 0xFF) > 0);
		// A second pass must not move a colour that is already legal.
		assertEquals(legal, filter(TvColorsLegalOp.NTSC_TV_STANDARD, legal));
		// PAL's wider range takes it as it is
		assertEquals(yellow, filter(TvColorsLegalOp.PAL_TV_STANDARD, yellow));
	}
}
