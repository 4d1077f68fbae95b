/*
 * Builds an uncompressed BMP file in memory. It writes a 14-byte file header and a 40-byte info
 * header, then a 256-entry grey palette in greyscale mode, then the pixel rows bottom-up, each
 * padded to a multiple of four bytes.
 */
package com.solvilio.dataman.sdk;

import android.graphics.Bitmap;

/** Writes a bitmap as the bytes of a BMP file (24 bits a pixel, or 8-bit grey with a palette). */
class BitmapGenerator {
  static byte[] generateBitmap(Bitmap bitmap, boolean greyscale) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int bytesPerPixel = greyscale ? 1 : 3;
    // Each row pads to a multiple of 4 bytes: a 5-pixel colour row is 15 bytes, and (15 + 3) & ~3
    // = 16.
    int rowSize = (width * bytesPerPixel + 3) & ~3;
    int paletteSize = greyscale ? 256 * 4 : 0;
    int offset = 14 + 40 + paletteSize;
    int size = offset + rowSize * height;
    byte[] bmp = new byte[size];
    bmp[0] = 'B';
    bmp[1] = 'M';
    putInt(bmp, 2, size);
    putInt(bmp, 10, offset);
    putInt(bmp, 14, 40);
    putInt(bmp, 18, width);
    putInt(bmp, 22, height);
    bmp[26] = 1;
    bmp[28] = (byte) (bytesPerPixel * 8);
    putInt(bmp, 34, rowSize * height);
    putInt(bmp, 38, 2835);
    putInt(bmp, 42, 2835);
    if (greyscale) {
      putInt(bmp, 46, 256);
      for (int i = 0; i < 256; i++) {
        int p = 54 + i * 4;
        bmp[p] = bmp[p + 1] = bmp[p + 2] = (byte) i;
      }
    }
    int[] row = new int[width];
    for (int y = 0; y < height; y++) {
      // BMP stores rows bottom-up, so file row y reads bitmap row height - 1 - y.
      bitmap.getPixels(row, 0, width, 0, height - 1 - y, width, 1);
      int p = offset + y * rowSize;
      for (int x = 0; x < width; x++) {
        int c = row[x];
        int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
        if (greyscale) {
          // Grey is weighted 30% red, 59% green and 11% blue; white (255, 255, 255) gives 25500 /
          // 100 = 255.
          bmp[p++] = (byte) ((r * 30 + g * 59 + b * 11) / 100);
        } else {
          // Colour pixels are stored as blue, green, red.
          bmp[p++] = (byte) b;
          bmp[p++] = (byte) g;
          bmp[p++] = (byte) r;
        }
      }
    }
    return bmp;
  }

  /**
   * Writes little-endian, lowest byte first, as the BMP header fields require.
   */
  private static void putInt(byte[] b, int at, int v) {
    b[at] = (byte) v;
    b[at + 1] = (byte) (v >> 8);
    b[at + 2] = (byte) (v >> 16);
    b[at + 3] = (byte) (v >> 24);
  }
}
