/*
 * Tests BitOutputStream by writing bits into an in-memory byte array and comparing the bytes, and
 * checks that writeBit rejects a value other than 0 or 1 with an IOException.
 */
package org.renrivo.mpeg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class BitOutputStreamTest {

	@Test
	public void bitsGoOutMostSignificantFirstAndFlushPadsWithZeros() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BitOutputStream out = new BitOutputStream(bytes);
		out.writeBit(1);
		out.writeBit(false);
		out.writeBits(0x2D, 6); // 101101: completes the first byte 1010 1101
		out.writeBits(0xFFF3, 4); // only the low four bits, 0011
		out.writeBit(true);
		out.flush(); // 0011 1 and three zeros
		// Flush started a fresh byte, so these sixteen bits give 0x01 then 0xB3.
		out.writeBits(0x1B3, 16);
		out.close();
		assertArrayEquals(new byte[] { (byte)0xAD, (byte)0x38, (byte)0x01, (byte)0xB3 }, bytes.toByteArray());
	}

	@Test
	public void onlyZeroAndOneAreBits() {
		try {
			new BitOutputStream(new ByteArrayOutputStream()).writeBit(2);
			fail("2 taken as a bit");
		} catch (IOException e) {
		}
	}
}
