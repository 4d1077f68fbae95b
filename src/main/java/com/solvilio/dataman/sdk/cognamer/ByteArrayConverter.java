/*
 * Static helpers that pack and unpack big-endian unsigned values, most significant byte first.
 */
package com.solvilio.dataman.sdk.cognamer;

/** Big-endian conversions between unsigned 16- and 32-bit numbers and their bytes. */
public class ByteArrayConverter {
  public static long toUInt16(int[] bytes) {
    return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
  }

  /**
   * The first byte is widened to long before shifting, so {0xFF,0,0,1} gives 4278190081 rather
   * than a negative int.
   */
  public static long toUInt32(int[] bytes) {
    return ((long) (bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
  }

  public static byte[] getBytes16(long value) {
    return new byte[] {(byte) (value >> 8), (byte) value};
  }

  public static byte[] getBytes32(long value) {
    return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
  }
}
