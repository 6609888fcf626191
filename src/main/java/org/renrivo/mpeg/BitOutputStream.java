package org.renrivo.mpeg;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An MPG output stream built on DataOutputStream. Allows writing of bitwise
 * data to a stream.
 * 
 */
public class BitOutputStream extends DataOutputStream {
	private static final byte ONEMASK = 0x01;

	// Current byte.
	private int buffer = 0;
	// Bits remaining before the current byte is full.
	private int bitCount = 8;

	/**
	 * Creates a bit output stream that writes bytes to the given stream.
	 * 
	 * @param out the byte output to wrap.
	 */
	public BitOutputStream(OutputStream out) {
		super(out);
	}

	/**
	 * Write a bit to the stream.  If the number sent is 0, writes a 0,
	 * if it is 1, writes a one, otherwise throws an exception.
	 *
	 * @param bit A bit to write out.
	 * @throws IOException If there is an I/O error or the number is not a bit.
	 */
	public void writeBit(int bit) throws IOException {
		if ((bit != 0) && (bit != 1)) {
			throw new IOException(bit + " is not a bit");
		}
		if (bit == 1) {
			writeBit(true);
		} else {
			writeBit(false);
		}
	}

	/**
	 * Write a bit to the stream.  If the boolean is false, writes a zero
	 * otherwise writes a one.
	 *
	 * @param bit A bit to write out.
	 * @throws IOException If there is an I/O error.
	 */
	public void writeBit(boolean bit) throws IOException {
		/* Shift over one. */
		buffer <<= 1;

		/* If 1, then write a 1, otherwise, write 0. */
		if (bit) {
			buffer |= ONEMASK;
		}
		bitCount--;

		/* Output a byte if needed. */
		if (bitCount <= 0) {
			// DataOutputStream.write(int) keeps only the low 8 bits; buffer never holds more than
			// 8 here because it is reset after each full byte.
			write(buffer);
			bitCount = 8;
			buffer = 0;
		}
	}
	
	/**
	 * Write bits to a stream.  If the long contains more bits then
	 * the number sent, then the most significant digits are ignored.
	 * 
	 * @param bitData to write, most significant digits first.
	 * @param length to write.
	 * @throws IOException if an I/O error occurs.
	 */
	public void writeBits(long bitData, int length) throws IOException {
		for (int i=length-1; i>=0; i--) {
			// Bits are taken from position length-1 down to 0, so a length of 0 or less writes
			// nothing and a length over 64 repeats bits from the shifted-out range.
			long bit = 0x01L << i;
			bit = bit&bitData;
			writeBit(bit != 0);
		}
		
	}

	/**
	 * Write all bytes to the stream.  This assumes that the beginning 
	 * of the byte stream is aligned with the end of another byte
	 * boundary or at the beginning of the file.
	 * 
	 * @param bytes to write to the output stream.
	 * @throws IOException if there was an I/O error.
	 */
	public void writeBytes(int[] bytes) throws IOException {
		for (int i=0; i<bytes.length; i++) {
			// Bypasses the bit buffer, so any pending bits stay queued and will land after these
			// bytes rather than before them.
			write(bytes[i]);
		}
	}
	
	/**
	 * Flush the buffered bits to the output stream.  This pads the
	 * buffer with zeros and then writes it out.
	 * @throws IOException if an I/O error occurs.
	 */
	public void flushBits() 
	throws IOException {
		if (bitCount != 8) {
			// Left-aligns the partial byte: with 3 bits pending (bitCount 5), shifting by 5 places
			// them in the top 3 bits and fills the low 5 with zeros.
			buffer <<= bitCount;
			write(buffer);
			bitCount = 8;
			buffer = 0;
		}
	}
	
	/**
	 * Writes out any pending bits, then flushes the underlying stream.
	 * 
	 * @throws IOException if an I/O error occurs.
	 */
	public void flush() 
	throws IOException {
		flushBits();
		super.flush();
	}

	/**
	 * Close the underlying file. This is needed, since if there are any bits
	 * they must be output.
	 * 
	 * @throws IOException if an I/O error occurs.
	 */
	public void close() throws IOException {
		// Pending bits must be padded and written before the underlying stream closes, or they are
		// lost.
		flush();
		super.close();
	}
}
