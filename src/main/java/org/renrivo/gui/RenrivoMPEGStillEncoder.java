package org.renrivo.gui;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.renrivo.mpeg.BitOutputStream;

/**
 * Writes one image as a VideoCD still: an MPEG-1 system stream (ISO 11172-1) in packs of 2324
 * bytes, the payload of a VCD sector, carrying an MPEG-1 video sequence (ISO 11172-2) of one
 * intra-coded picture. A normal still goes in video stream 0xE1 and a high resolution still in
 * 0xE2, which is how vcdimager tells them apart. The image must already have the still's size
 * (352x240 or 352x288, hi-res 704x480 or 704x576). vcdClass, the VideoCD class, is not used:
 * every class gets the MPEG-1 stream.
 */
public class RenrivoMPEGStillEncoder implements ImageEncoder {
	/**
	 * 2324 bytes is the user data of one VideoCD form 2 sector; every pack must be exactly this
	 * long.
	 */
	public static final int PACK_SIZE = 2324;
	public static final int LOW_RES_STREAM_ID = 0xE1;
	public static final int HIGH_RES_STREAM_ID = 0xE2;

	/* mux rate and rate bound in units of 50 bytes/s: 75 sectors of 2352 bytes a second */
	private static final int MUX_RATE = 3528;
	/* system clock ticks (90 kHz) between two packs at 75 packs a second */
	private static final int SCR_PER_PACK = 1200;
	/**
	 * The same scale goes in every slice header. Higher values give coarser AC levels, see
	 * writeBlock.
	 */
	private static final int QUANTIZER_SCALE = 4;

	/** ISO 11172-2 default intra quantizer matrix, row by row */
	private static final int[] INTRA_MATRIX = {
		 8, 16, 19, 22, 26, 27, 29, 34,
		16, 16, 22, 24, 27, 29, 34, 37,
		19, 22, 26, 27, 29, 34, 34, 38,
		22, 22, 26, 27, 29, 34, 37, 40,
		22, 26, 27, 29, 32, 35, 40, 48,
		26, 27, 29, 32, 35, 40, 48, 58,
		26, 27, 29, 34, 38, 46, 56, 69,
		27, 29, 35, 38, 46, 56, 69, 83 };

	/** position in the block of the n-th coefficient sent */
	private static final int[] ZIGZAG = {
		 0,  1,  8, 16,  9,  2,  3, 10, 17, 24, 32, 25, 18, 11,  4,  5,
		12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13,  6,  7, 14, 21, 28,
		35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51,
		58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62, 63 };

	/** dct_dc_size_luminance and dct_dc_size_chrominance codes, indexed by size 0..8 */
	private static final String[] DC_LUMINANCE_CODES = { "100", "00", "01", "101", "110", "1110", "11110", "111110", "1111110" };
	private static final String[] DC_CHROMINANCE_CODES = { "00", "01", "10", "110", "1110", "11110", "111110", "1111110", "11111110" };

	/**
	 * dct_coeff_next codes without their sign bit, indexed by run, then by level - 1. Every other
	 * run and level is sent with the escape code.
	 */
	private static final String[][] AC_CODES = {
		{ "11", "0100", "00101", "0000110", "00100110", "00100001", "0000001010", "000000011101", "000000011000", "000000010011", "000000010000" },
		{ "011", "000110", "00100101", "0000001100", "000000011011" },
		{ "0101", "0000100", "0000001011", "000000010100" },
		{ "00111", "00100100", "000000011100" },
		{ "00110", "0000001111", "000000010010" },
		{ "000111", "0000001001" },
		{ "000101", "000000011110" },
		{ "000100", "000000010101" },
		{ "0000111", "000000010001" },
		{ "0000101" },
		{ "00100111" },
		{ "00100011" },
		{ "00100010" },
		{ "00100000" },
		{ "0000001110" },
		{ "0000001101" },
		{ "0000001000" } };

	/**
	 * Scaled so that the 2-D sum is an orthonormal DCT. A flat 8x8 block of value p gives
	 * coefficients[0] = 8p, so the DC below equals the block's mean sample.
	 */
	private static final double[][] COSINES = new double[8][8];
	static {
		for (int u = 0; u < 8; u++)
			for (int x = 0; x < 8; x++)
				COSINES[u][x] = (u == 0 ? Math.sqrt(0.5) : 1.0) * Math.cos((2 * x + 1) * u * Math.PI / 16) / 2;
	}

	public void encode(BufferedImage image,
						int vcdClass,
						boolean ntsc,
						boolean highQuality,
						File file)
	throws IOException {
		// The whole video is built first because the system header's buffer size and the PTS both
		// depend on its total length.
		byte[] video = encodeVideo(image, ntsc);
		BitOutputStream out = new BitOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		try {
			writeSystemStream(out, video, highQuality ? HIGH_RES_STREAM_ID : LOW_RES_STREAM_ID);
		} finally {
			// Closed even when writing fails; a partly written file is left behind in that case.
			out.close();
		}
	}

	public String getType() {
		return "MPEG";
	}

	/**
	 * The video sequence: sequence header, GOP header, one I-picture of one slice per macroblock
	 * row, sequence end code.
	 */
	private byte[] encodeVideo(BufferedImage image, boolean ntsc) throws IOException {
		int width = image.getWidth();
		int height = image.getHeight();
		// Rounded up to whole macroblocks: 352x240 gives 22x15, 352x288 gives 22x18.
		int mbWidth = (width + 15) / 16;
		int mbHeight = (height + 15) / 16;
		double[][] planes = toYCbCr(image, mbWidth * 16, mbHeight * 16);

		ByteArrayOutputStream sliceBytes = new ByteArrayOutputStream();
		BitOutputStream slices = new BitOutputStream(sliceBytes);
		double[] block = new double[64];
		int[] dcPredictors = new int[3];
		for (int row = 0; row < mbHeight; row++) {
			// Slice start code with slice_vertical_position = row + 1. The codes run only up to
			// 0x1AF, so at most 175 macroblock rows.
			slices.writeBits(0x101 + row, 32);
			slices.writeBits(QUANTIZER_SCALE, 5);
			slices.writeBit(0); // extra_bit_slice
			// MPEG-1 resets every DC predictor to 128 (1024 / 8) at the start of each slice. The
			// decoder does the same, so skipping this would shift every DC value.
			dcPredictors[0] = dcPredictors[1] = dcPredictors[2] = 128;
			for (int col = 0; col < mbWidth; col++) {
				slices.writeBit(1); // macroblock_address_increment 1
				slices.writeBit(1); // macroblock_type intra, no new quantizer
				// b % 2 picks the left or right 8 columns and b / 2 the top or bottom 8 rows. The
				// blocks go top-left, top-right, bottom-left, bottom-right, the order MPEG-1
				// requires.
				for (int b = 0; b < 4; b++) {
					fetchBlock(planes[0], mbWidth * 16, col * 16 + (b % 2) * 8, row * 16 + (b / 2) * 8, block);
					writeBlock(slices, block, 0, dcPredictors);
				}
				for (int c = 1; c < 3; c++) {
					// The chroma planes are half size in both directions, so their width is
					// mbWidth * 8.
					fetchBlock(planes[c], mbWidth * 8, col * 8, row * 8, block);
					writeBlock(slices, block, c, dcPredictors);
				}
			}
			// Start codes must begin on a byte boundary, so each slice is completed to a whole
			// byte before the next start code.
			slices.flushBits();
		}
		slices.flush();

		ByteArrayOutputStream videoBytes = new ByteArrayOutputStream();
		BitOutputStream video = new BitOutputStream(videoBytes);
		// sequence header
		video.writeBits(0x1B3, 32);
		// 12 bits each, so width and height must stay below 4096.
		video.writeBits(width, 12);
		video.writeBits(height, 12);
		video.writeBits(ntsc ? 12 : 8, 4); // pel aspect ratio of 4:3 CCIR 601, 525 or 625 lines
		video.writeBits(ntsc ? 4 : 3, 4); // 29.97 or 25 pictures a second
		video.writeBits(0x3FFFF, 18); // variable bit rate
		video.writeBit(1);
		// vbv_buffer_size is in 2048-byte units. For example, 30000 slice bytes give 15 + 1 = 16;
		// the extra unit covers the headers.
		video.writeBits((sliceBytes.size() + 2047) / 2048 + 1, 10); // vbv buffer holding the whole picture, in 2048 bytes
		video.writeBit(0); // constrained_parameters_flag
		video.writeBit(0); // default intra quantizer matrix
		video.writeBit(0); // default non-intra quantizer matrix
		// group of pictures header: time code 0, closed
		video.writeBits(0x1B8, 32);
		video.writeBits(0, 12);
		// Marker bit inside the 25-bit time code; the 12 bits before it and the 12 after are all
		// zero.
		video.writeBit(1);
		video.writeBits(0, 12);
		video.writeBit(1); // closed_gop
		video.writeBit(0); // broken_link
		video.flushBits();
		// picture header
		video.writeBits(0x100, 32);
		video.writeBits(0, 10); // temporal reference
		video.writeBits(1, 3); // I-picture
		// 0xFFFF marks a variable bit rate stream, matching the bit_rate value above.
		video.writeBits(0xFFFF, 16); // vbv_delay
		video.writeBit(0); // extra_bit_picture
		video.flushBits();
		video.write(sliceBytes.toByteArray());
		video.writeBits(0x1B7, 32); // sequence end code
		video.flush();
		return videoBytes.toByteArray();
	}

	/**
	 * RGB to Y, Cb and Cr planes (ITU-R BT.601), the chrominance averaged over 2x2 pixels. Pixels
	 * past the image's edge repeat its last row and column.
	 */
	private static double[][] toYCbCr(BufferedImage image, int width, int height) {
		double[] y = new double[width * height];
		double[] cb = new double[width * height / 4];
		double[] cr = new double[width * height / 4];
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				// Clamping the coordinates repeats the last column and row into the padding up to
				// a whole macroblock.
				int rgb = image.getRGB(Math.min(i, image.getWidth() - 1), Math.min(j, image.getHeight() - 1));
				int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
				// Studio range: black gives Y = 16 and white gives 16 + 219.86 * 255 / 256 ≈ 235.
				y[j * width + i] = 16 + (65.738 * r + 129.057 * g + 25.064 * b) / 256;
				// Each chroma sample collects a quarter from each of its 2x2 pixels. The padded
				// width and height are multiples of 16, so the halves are exact.
				int c = (j / 2) * (width / 2) + i / 2;
				cb[c] += (128 + (-37.945 * r - 74.494 * g + 112.439 * b) / 256) / 4;
				cr[c] += (128 + (112.439 * r - 94.154 * g - 18.285 * b) / 256) / 4;
			}
		}
		return new double[][] { y, cb, cr };
	}

	private static void fetchBlock(double[] plane, int planeWidth, int x, int y, double[] block) {
		for (int j = 0; j < 8; j++)
			for (int i = 0; i < 8; i++)
				block[j * 8 + i] = plane[(y + j) * planeWidth + x + i];
	}

	/**
	 * One intra block: forward DCT, the DC as a difference from the last block of the same
	 * component, the AC coefficients quantized and sent as run and level in zigzag order, then
	 * the end of block code.
	 */
	private static void writeBlock(BitOutputStream out, double[] block, int component, int[] dcPredictors) throws IOException {
		double[] coefficients = new double[64];
		for (int v = 0; v < 8; v++) {
			for (int u = 0; u < 8; u++) {
				double sum = 0;
				for (int y = 0; y < 8; y++)
					for (int x = 0; x < 8; x++)
						sum += block[y * 8 + x] * COSINES[u][x] * COSINES[v][y];
				coefficients[v * 8 + u] = sum;
			}
		}

		// Intra DC is quantized with step 8, and coefficients[0] is 8 times the mean, so dc is the
		// mean sample clamped to 0..255.
		int dc = Math.max(0, Math.min(255, (int)Math.round(coefficients[0] / 8)));
		int difference = dc - dcPredictors[component];
		dcPredictors[component] = dc;
		// size is the bit count of |difference|, 0..8 for -255..255, which matches the 9-entry
		// tables. For example, -5 gives size 3 and is sent as -5 + 8 - 1 = 2, "010"; +5 is sent as
		// "101".
		int size = 32 - Integer.numberOfLeadingZeros(Math.abs(difference));
		writeCode(out, (component == 0 ? DC_LUMINANCE_CODES : DC_CHROMINANCE_CODES)[size]);
		if (size > 0)
			out.writeBits(difference > 0 ? difference : difference + (1 << size) - 1, size);

		int run = 0;
		// Starts at 1 because the DC was sent above. Trailing zeros are never sent; the end of
		// block code stands for them.
		for (int n = 1; n < 64; n++) {
			int position = ZIGZAG[n];
			// For example, coefficient 100 at zigzag position 1 (weight 16) gives round(800 / 64)
			// = round(12.5) = 13.
			int level = (int)Math.round(8 * coefficients[position] / (QUANTIZER_SCALE * INTRA_MATRIX[position]));
			// Clamped to the -255..255 range of levels that MPEG-1 can code.
			level = Math.max(-255, Math.min(255, level));
			if (level == 0) {
				run++;
				continue;
			}
			int magnitude = Math.abs(level);
			// The table is used only when this run has a row and the magnitude falls inside it;
			// otherwise the escape below is used.
			if (run < AC_CODES.length && magnitude <= AC_CODES[run].length) {
				writeCode(out, AC_CODES[run][magnitude - 1]);
				out.writeBit(level < 0);
			} else {
				// escape, 6 bits of run, then 8 bits of level, or 16 past +-127
				writeCode(out, "000001");
				out.writeBits(run, 6);
				// Levels -127..127 go as their low byte. Levels 128..255 go as 0x00 followed by
				// the level; -128..-255 go as 0x80 followed by level + 256, so -200 is sent as
				// 0x8038.
				if (magnitude <= 127)
					out.writeBits(level & 0xFF, 8);
				else if (level > 0)
					out.writeBits(level, 16);
				else
					out.writeBits(0x8000 | (level + 256), 16);
			}
			run = 0;
		}
		writeCode(out, "10"); // end of block
	}

	private static void writeCode(BitOutputStream out, String code) throws IOException {
		out.writeBits(Integer.parseInt(code, 2), code.length());
	}

	/**
	 * Packs of PACK_SIZE bytes: a pack header, a system header in the first, one video packet and
	 * a padding packet filling the rest; the last pack ends with the ISO 11172 end code. A gap too
	 * small for a padding packet becomes stuffing bytes in the video packet's header.
	 */
	private static void writeSystemStream(BitOutputStream out, byte[] video, int streamId) throws IOException {
		// Rounded up: 30000 bytes of video give 30 units.
		int bufferSize = (video.length + 1023) / 1024; // in units of 1024 bytes
		// shown once the whole picture is in: a pack carries over 2000 bytes of it, so this comes
		// after the clock reference of the last pack
		long presentationTime = (video.length / 2000 + 2) * (long)SCR_PER_PACK;
		int position = 0;
		for (int pack = 0; ; pack++) {
			long scr = pack * (long)SCR_PER_PACK;
			out.writeBits(0x1BA, 32);
			// '0010' begins an MPEG-1 pack header.
			out.writeBits(0x2, 4);
			writeTimestamp(out, scr);
			out.writeBit(1);
			out.writeBits(MUX_RATE, 22);
			out.writeBit(1);
			// 12 bytes: the pack start code plus 8 bytes of SCR and mux rate. The system header
			// adds 15 bytes: start code, length, and its 9 bytes.
			int used = 12;
			if (pack == 0) {
				out.writeBits(0x1BB, 32);
				out.writeBits(9, 16);
				out.writeBit(1);
				out.writeBits(MUX_RATE, 22); // rate_bound
				out.writeBit(1);
				out.writeBits(0, 6); // audio_bound
				out.writeBits(0x3, 4); // not fixed, not CSPS, audio and video locked
				out.writeBit(1);
				out.writeBits(1, 5); // video_bound
				out.writeBits(0xFF, 8);
				out.writeBits(streamId, 8);
				out.writeBits(0x3, 2);
				out.writeBit(1); // buffer size in units of 1024 bytes
				out.writeBits(bufferSize, 13);
				used += 15;
			}
			// The first packet header carries 2 bytes of STD buffer size and 5 of PTS; the others
			// carry the single 0x0F byte.
			int headerSize = (pack == 0) ? 7 : 1;
			// The 6 bytes are the packet start code and length. room is 2324 - 27 - 6 - 7 = 2284
			// in the first pack and 2324 - 12 - 6 - 1 = 2305 in later ones.
			int room = PACK_SIZE - used - 6 - headerSize;
			int remaining = video.length - position;
			// A pack is the last only if the rest of the video still leaves 4 bytes for the end
			// code.
			boolean last = remaining <= room - 4;
			int payload = Math.min(remaining, room);
			if (!last && payload == remaining)
				payload--; // leave a byte for the last pack, where the end code goes
			int gap = room - payload - (last ? 4 : 0);
			// A gap below 6 bytes cannot hold a padding packet's start code and length, so it
			// becomes 0xFF stuffing (at most 5 bytes) in the video packet header.
			int stuffing = (gap < 6) ? gap : 0;

			out.writeBits(0x100 | streamId, 32);
			// packet_length counts every byte after the length field: stuffing, header and
			// payload.
			out.writeBits(stuffing + headerSize + payload, 16);
			for (int i = 0; i < stuffing; i++)
				out.writeBits(0xFF, 8);
			if (pack == 0) {
				// '01', then STD buffer scale 1, meaning units of 1024 bytes.
				out.writeBits(0x1, 2);
				out.writeBit(1);
				out.writeBits(bufferSize, 13);
				out.writeBits(0x2, 4); // PTS only
				writeTimestamp(out, presentationTime);
			} else {
				out.writeBits(0x0F, 8); // no time stamps
			}
			out.write(video, position, payload);
			position += payload;

			if (gap >= 6) {
				out.writeBits(0x1BE, 32);
				// For example, a later pack carrying the last 1000 bytes has a gap of 2305 - 1000
				// - 4 = 1301, and the padding packet length is 1295.
				out.writeBits(gap - 6, 16);
				for (int i = 0; i < gap - 6; i++)
					out.writeBits(0xFF, 8);
			}
			if (last) {
				// These are the 4 bytes held back by the last-pack test above.
				out.writeBits(0x1B9, 32);
				return;
			}
		}
	}

	/** 33 bits of a 90 kHz clock in three parts, each followed by a marker bit */
	private static void writeTimestamp(BitOutputStream out, long time) throws IOException {
		// The parts are bits 32..30, 29..15 and 14..0 of time.
		out.writeBits(time >> 30, 3);
		out.writeBit(1);
		out.writeBits(time >> 15, 15);
		out.writeBit(1);
		out.writeBits(time, 15);
		out.writeBit(1);
	}
}
