/*
 * Provides static helpers that packet node subclasses use to read and write primitive fields:
 * unsigned 8, 16 and 32-bit integers, base-128 variable-length integers, and UTF-8 strings
 * prefixed by a varint byte count. The numeric readers pull bytes from an InputStream and return 0
 * when the stream ends before the value is complete. The writers return byte arrays, with
 * makeString building its length prefix through makeVarInt and the 16 and 32-bit forms relying on
 * ByteArrayConverter.
 */
package com.solvilio.dataman.sdk.cognamer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Defines a node class for CogNamer packet.
 *
 */
public abstract class CogNamerNode {
	
	private static Charset mUtf8Charset = Charset.forName("UTF-8");
	
	protected static long readU8(InputStream stream) throws IOException
	{
		long value;

		int rawValue = stream.read();
		if (rawValue == -1) {
			// End of stream yields 0, the same result as a zero byte.
			return 0;
		} else {
			value = rawValue;	
		}
		
		return value;
	}
	
	protected static long readU16(InputStream stream) throws IOException
	{
    	int[] readBuffer = {-1, -1};
    	
		long value=0;
		
		readBuffer[0] = stream.read();
		readBuffer[1] = stream.read();

		// Both bytes are read before the check, so a stream that ends after one byte still has
		// that byte consumed, and 0 is returned.
		if (readBuffer[0] == -1 ||
				readBuffer[1] == -1) {
			return 0;
		}	
		
		value = ByteArrayConverter.toUInt16(readBuffer);
		
		return value;
	}
	
	protected static long readU32(InputStream stream) throws IOException
	{
    	int[] readBuffer = {-1, -1, -1, -1};
    	
		long value=0;

			readBuffer[0] = stream.read();
			readBuffer[1] = stream.read();
			readBuffer[2] = stream.read();
			readBuffer[3] = stream.read();
		
		if (readBuffer[0] == -1 ||
				readBuffer[1] == -1 ||
				readBuffer[2] == -1 ||
				readBuffer[3] == -1) {
			return 0;
		}	
		
		
		value = ByteArrayConverter.toUInt32(readBuffer);
		return value;
	}
	
	/**
	 * Converts the variable-length integer value at the current read position to a 64-bit number.
	 */
	protected static long readVarInt(InputStream stream) throws IOException
	{
		int octet = 0;
		long index = 0;
		long value = 0;
		
		octet = stream.read();
		if (octet == -1) { return 0; }

		// An octet above 127 has its high bit set, meaning another octet follows; its low 7 bits
		// are weighted by 128^index, least significant group first, so 0xAC 0x02 gives 44 + 2*128
		// = 300.
		while (octet > 127)
		{
			value += (octet - 0x80) * (long)Math.pow(128, index);
			index += 1;
			
			octet = stream.read();
			if (octet == -1) { return 0; }
		}
		value += octet * (long)Math.pow(128, index);

		return value;
	}
	
	/**
	 * Converts the character string at the current read position to String object.
	 */
	protected static String readString(InputStream stream, int length) throws IOException
	{
		String value = "";

		if (length <= 0) { return ""; }

		// Reads in chunks of at most 1024 bytes because read may return fewer bytes than
		// requested; at end of stream it stops and decodes whatever was read.
		byte[] chunk = new byte[Math.min(length, 1024)];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0) {
			int readLength = stream.read(chunk, 0, Math.min(remaining, chunk.length));
			if (readLength == -1) { break; }
			bytes.write(chunk, 0, readLength);
			remaining -= readLength;
		}
		if (bytes.size() == 0) { return ""; }

		value = new String(bytes.toByteArray(),mUtf8Charset);
		return value;
	}
	
  protected static byte[] makeU8(byte b) {
    byte[] bytes = new byte[1];
    bytes[0] = b;
    return bytes;
  }
	/**
	 * Converts a 16-bit number to a byte array.
	 */
	protected static byte[] makeU16(long value) {
		return ByteArrayConverter.getBytes16(value);
	}
	/**
	 * Converts a 32-bit number to a byte array.
	 */
	protected static byte[] makeU32(long value) {
		return ByteArrayConverter.getBytes32(value);
	}
	/**
	 * Converts a number to a variable-length integer byte array.
	 */
	protected static byte[] makeVarInt(int value)
	{
		// Zero and negative values both encode as the single byte 0x00.
		if (value < 1) {
			return new byte[1];
		}

		int workVal = value;
		int bitLength = 0;

		while (workVal > 0)
		{
			workVal = workVal >>> 1;
			bitLength += 1;
		}

		// One byte per 7-bit group: 300 has 9 significant bits, so ceil(9/7) gives 2 bytes.
		byte[] bytes = new byte[(int)Math.ceil(bitLength / 7.0)];
		
		int k = 0;
		while (value > 127)
		{
			// Stores the low 7 bits with the continuation bit added, so 300 becomes 0xAC followed
			// by 0x02.
			bytes[k] = (byte)(value % 128);
			bytes[k] += 0x80;
			k++;
			value = value / 128;
		}
		
		bytes[k] = (byte)value;
		return bytes;
	}
	
	/**
	 * Converts String to a byte array.
	 */
	protected static byte[] makeString(String value) {
		// The prefix counts UTF-8 bytes, not characters.
		byte[] len = makeVarInt(value.getBytes(mUtf8Charset).length);
		byte[] strbytes = value.getBytes(mUtf8Charset);
		
		byte[] bytes = new byte[len.length + strbytes.length];
		System.arraycopy(len, 0, bytes, 0, len.length);
		System.arraycopy(strbytes, 0, bytes, len.length, strbytes.length);
		return bytes;
	}
}
