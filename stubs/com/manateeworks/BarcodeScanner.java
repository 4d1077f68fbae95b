/*
 * Stand-in for the decoder library (com.manateeworks.BarcodeScanner, which can't be had here).
 * Registration is a licence check and always refuses (-1): no key is made. The settings (active
 * codes, subcodes, flags, scanning rects, params, result type, level) are the decoder's state.
 * MWBscanGrayscaleImage decodes for real by handing on to ZXing, honouring the active codes, each
 * code's scanning rect and its length check, and returns the results in this stand-in's own byte
 * form, which MWResults reads back.
 */
package com.manateeworks;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanner {
  /** Code masks, one bit each, and the ZXing formats and result types they decode to. */
  public static final int MWB_CODE_MASK_DM = 1;
  public static final int MWB_CODE_MASK_PDF = 2;
  public static final int MWB_CODE_MASK_RSS = 4;
  public static final int MWB_CODE_MASK_39 = 8;
  public static final int MWB_CODE_MASK_EANUPC = 16;
  public static final int MWB_CODE_MASK_AZTEC = 32;
  public static final int MWB_CODE_MASK_QR = 64;
  public static final int MWB_CODE_MASK_CODABAR = 128;
  public static final int MWB_CODE_MASK_25 = 256;
  public static final int MWB_CODE_MASK_93 = 512;
  public static final int MWB_CODE_MASK_DOTCODE = 1024;
  public static final int MWB_CODE_MASK_MAXICODE = 2048;
  public static final int MWB_CODE_MASK_11 = 4096;
  public static final int MWB_CODE_MASK_MSI = 8192;
  public static final int MWB_CODE_MASK_POSTAL = 16384;
  public static final int MWB_CODE_MASK_128 = 32768;
  public static final int MWB_CODE_MASK_TELEPEN = 65536;
  public static final int MWB_CODE_MASK_ALL = 0x1ffff;
  /** A code's params 4, 5 and 6: a length check (1 on), the shortest and the longest text it takes. */
  public static final int MWB_PAR_ID_LENGTH_CHECK = 4;
  public static final int MWB_PAR_ID_MIN_LENGTH = 5;
  public static final int MWB_PAR_ID_MAX_LENGTH = 6;

  private static final Map<BarcodeFormat, int[]> FORMATS = new EnumMap<>(BarcodeFormat.class);

  static {
    FORMATS.put(BarcodeFormat.DATA_MATRIX, new int[] {MWB_CODE_MASK_DM, 1});
    FORMATS.put(BarcodeFormat.PDF_417, new int[] {MWB_CODE_MASK_PDF, 12});
    FORMATS.put(BarcodeFormat.RSS_14, new int[] {MWB_CODE_MASK_RSS, 3});
    FORMATS.put(BarcodeFormat.RSS_EXPANDED, new int[] {MWB_CODE_MASK_RSS, 5});
    FORMATS.put(BarcodeFormat.CODE_39, new int[] {MWB_CODE_MASK_39, 2});
    FORMATS.put(BarcodeFormat.EAN_13, new int[] {MWB_CODE_MASK_EANUPC, 7});
    FORMATS.put(BarcodeFormat.EAN_8, new int[] {MWB_CODE_MASK_EANUPC, 8});
    FORMATS.put(BarcodeFormat.UPC_A, new int[] {MWB_CODE_MASK_EANUPC, 9});
    FORMATS.put(BarcodeFormat.UPC_E, new int[] {MWB_CODE_MASK_EANUPC, 10});
    FORMATS.put(BarcodeFormat.AZTEC, new int[] {MWB_CODE_MASK_AZTEC, 14});
    FORMATS.put(BarcodeFormat.QR_CODE, new int[] {MWB_CODE_MASK_QR, 13});
    FORMATS.put(BarcodeFormat.CODABAR, new int[] {MWB_CODE_MASK_CODABAR, 18});
    FORMATS.put(BarcodeFormat.ITF, new int[] {MWB_CODE_MASK_25, 15});
    FORMATS.put(BarcodeFormat.CODE_93, new int[] {MWB_CODE_MASK_93, 17});
    FORMATS.put(BarcodeFormat.MAXICODE, new int[] {MWB_CODE_MASK_MAXICODE, 29});
    FORMATS.put(BarcodeFormat.CODE_128, new int[] {MWB_CODE_MASK_128, 11});
  }

  private static int activeCodes = 0;
  private static final Map<Integer, Integer> subcodes = new HashMap<>();
  private static final Map<Integer, Integer> flags = new HashMap<>();
  private static final Map<Integer, RectF> scanningRects = new HashMap<>();
  private static final Map<Long, Integer> params = new HashMap<>();
  private static RectF targetRect = new RectF();
  private static int direction = 0;
  private static int resultType = 1;
  private static int level = 2;
  private static byte[] duplicate;

  public static int MWBregisterSDK(String key, Context context) {
    return -1;
  }

  public static int MWBregisterSDKCustom(String key, String customData, Context context) {
    return -1;
  }

  public static synchronized void MWBsetActiveCodes(int codeMask) {
    activeCodes = codeMask;
  }

  public static synchronized int MWBgetActiveCodes() {
    return activeCodes;
  }

  public static synchronized void MWBsetActiveSubcodes(int codeMask, int subMask) {
    subcodes.put(codeMask, subMask);
  }

  public static synchronized int MWBgetActiveSubcodes(int codeMask) {
    return subcodes.getOrDefault(codeMask, 0);
  }

  public static synchronized void MWBenableFlag(int codeMask, int flag) {
    flags.put(codeMask, MWBgetFlags(codeMask) | flag);
  }

  public static synchronized void MWBdisableFlag(int codeMask, int flag) {
    flags.put(codeMask, MWBgetFlags(codeMask) & ~flag);
  }

  public static synchronized int MWBgetFlags(int codeMask) {
    return flags.getOrDefault(codeMask, 0);
  }

  /**
   * Direction is only stored here and no scan reads it, unlike the library, where it limits the
   * directions in which linear codes are searched.
   */
  public static synchronized void MWBsetDirection(int direction) {
    BarcodeScanner.direction = direction;
  }

  public static synchronized int MWBgetDirection() {
    return direction;
  }

  /** The rect in percent of the image: left, top, width, height; one that is no area is refused (-1). */
  public static synchronized int MWBsetScanningRect(int codeMask, float left, float top, float width, float height) {
    if (!(width > 0 && height > 0 && left >= 0 && top >= 0 && left + width <= 100.5f && top + height <= 100.5f)) {
      return -1;
    }
    for (int mask = 1; mask <= MWB_CODE_MASK_ALL; mask <<= 1) {
      if ((codeMask & mask) != 0) {
        scanningRects.put(mask, new RectF(left, top, width, height));
      }
    }
    return 0;
  }

  /** The same with a Rect holding left, top, width and height. */
  public static int MWBsetScanningRect(int codeMask, Rect rect) {
    return MWBsetScanningRect(codeMask, rect.left, rect.top, rect.right, rect.bottom);
  }

  public static synchronized RectF MWBgetScanningRect(int codeMask) {
    RectF r = scanningRects.get(codeMask);
    return r == null ? new RectF(0, 0, 100, 100) : new RectF(r);
  }

  public static synchronized void MWBsetTargetRect(float left, float top, float width, float height) {
    targetRect = new RectF(left, top, width, height);
  }

  public static synchronized int MWBsetParam(int codeMask, int paramId, int value) {
    params.put(((long) codeMask << 32) | paramId, value);
    return 0;
  }

  public static synchronized int MWBgetParam(int codeMask, int paramId) {
    return params.getOrDefault(((long) codeMask << 32) | paramId, 0);
  }

  public static synchronized void MWBsetResultType(int type) {
    resultType = type;
  }

  public static synchronized int MWBgetResultType() {
    return resultType;
  }

  /**
   * Level is only stored; the scan here always asks ZXing to try harder whatever the level, unlike
   * the library, where the level sets how much effort decoding spends.
   */
  public static synchronized void MWBsetLevel(int level) {
    BarcodeScanner.level = level;
  }

  public static synchronized int MWBgetLevel() {
    return level;
  }

  public static synchronized void MWBsetDuplicate(byte[] code, int length) {
    duplicate = java.util.Arrays.copyOf(code, length);
  }

  /** Decodes a grey image; null when nothing is found. */
  public static byte[] MWBscanGrayscaleImage(byte[] grey, int width, int height) {
    Map<RectF, List<BarcodeFormat>> regions = new LinkedHashMap<>();
    synchronized (BarcodeScanner.class) {
      for (Map.Entry<BarcodeFormat, int[]> f : FORMATS.entrySet()) {
        int mask = f.getValue()[0];
        if ((activeCodes & mask) != 0) {
          regions.computeIfAbsent(MWBgetScanningRect(mask), r -> new ArrayList<>()).add(f.getKey());
        }
      }
    }
    List<MWResult> found = new ArrayList<>();
    for (Map.Entry<RectF, List<BarcodeFormat>> region : regions.entrySet()) {
      RectF r = region.getKey();
      int left = clamp(Math.round(r.left * width / 100f), 0, width - 1);
      int top = clamp(Math.round(r.top * height / 100f), 0, height - 1);
      int w = clamp(Math.round(r.right * width / 100f), 1, width - left);
      int h = clamp(Math.round(r.bottom * height / 100f), 1, height - top);
      Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
      hints.put(DecodeHintType.POSSIBLE_FORMATS, region.getValue());
      hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
      BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
          new PlanarYUVLuminanceSource(grey, width, height, left, top, w, h, false)));
      Result[] results;
      try {
        results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints);
      } catch (NotFoundException e) {
        continue;
      }
      for (Result result : results) {
        if (!lengthAllowed(FORMATS.get(result.getBarcodeFormat())[0], result.getText().length())) {
          continue;
        }
        MWResult mw = toResult(result, left, top, width, height);
        boolean seen = false;
        for (MWResult other : found) {
          seen |= other.type == mw.type && other.text.equals(mw.text);
        }
        if (!seen) {
          found.add(mw);
        }
      }
    }
    return found.isEmpty() ? null : MWResults.toBytes(found);
  }

  private static synchronized boolean lengthAllowed(int mask, int length) {
    return MWBgetParam(mask, MWB_PAR_ID_LENGTH_CHECK) != 1
        || (length >= MWBgetParam(mask, MWB_PAR_ID_MIN_LENGTH) && length <= MWBgetParam(mask, MWB_PAR_ID_MAX_LENGTH));
  }

  private static int clamp(int v, int min, int max) {
    return Math.max(min, Math.min(max, v));
  }

  private static MWResult toResult(Result result, int left, int top, int width, int height) {
    MWResult mw = new MWResult();
    mw.type = FORMATS.get(result.getBarcodeFormat())[1];
    mw.text = result.getText();
    mw.bytes = result.getText().getBytes(StandardCharsets.UTF_8);
    mw.bytesLength = mw.bytes.length;
    mw.isGS1 = mw.text.startsWith("\u001d") || mw.text.startsWith("]C1");
    float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -1, maxY = -1;
    for (ResultPoint p : result.getResultPoints()) {
      if (p == null) {
        continue;
      }
      minX = Math.min(minX, p.getX() + left);
      minY = Math.min(minY, p.getY() + top);
      maxX = Math.max(maxX, p.getX() + left);
      maxY = Math.max(maxY, p.getY() + top);
    }
    mw.locationPoints = new MWLocation(new PointF(minX, minY), new PointF(maxX, minY),
        new PointF(maxX, maxY), new PointF(minX, maxY));
    mw.imageWidth = width;
    mw.imageHeight = height;
    return mw;
  }

  public static class MWLocation {
    public PointF p1;
    public PointF p2;
    public PointF p3;
    public PointF p4;

    public MWLocation(PointF p1, PointF p2, PointF p3, PointF p4) {
      this.p1 = p1;
      this.p2 = p2;
      this.p3 = p3;
      this.p4 = p4;
    }
  }

  public static class MWResult {
    public int type;
    public String text;
    public byte[] bytes;
    public int bytesLength;
    public boolean isGS1;
    public MWLocation locationPoints;
    public int imageWidth;
    public int imageHeight;
    public float modulesCountX;
    public float moduleSizeX;
    public float moduleSizeY;
  }

  /** The results of one scan, read back from MWBscanGrayscaleImage's bytes. */
  public static class MWResults {
    public int count;
    private final List<MWResult> results = new ArrayList<>();

    public MWResults(byte[] data) {
      try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
        count = in.readInt();
        for (int i = 0; i < count; i++) {
          MWResult r = new MWResult();
          r.type = in.readInt();
          r.text = in.readUTF();
          r.bytes = new byte[in.readInt()];
          in.readFully(r.bytes);
          r.bytesLength = r.bytes.length;
          r.isGS1 = in.readBoolean();
          PointF[] p = new PointF[4];
          for (int k = 0; k < 4; k++) {
            p[k] = new PointF(in.readFloat(), in.readFloat());
          }
          r.locationPoints = new MWLocation(p[0], p[1], p[2], p[3]);
          r.imageWidth = in.readInt();
          r.imageHeight = in.readInt();
          r.modulesCountX = in.readFloat();
          r.moduleSizeX = in.readFloat();
          r.moduleSizeY = in.readFloat();
          results.add(r);
        }
      } catch (IOException e) {
        count = results.size();
      }
    }

    public MWResult getResult(int index) {
      return results.get(index);
    }

    static byte[] toBytes(List<MWResult> results) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (DataOutputStream out = new DataOutputStream(bytes)) {
        out.writeInt(results.size());
        for (MWResult r : results) {
          out.writeInt(r.type);
          out.writeUTF(r.text);
          out.writeInt(r.bytes.length);
          out.write(r.bytes);
          out.writeBoolean(r.isGS1);
          for (PointF p : new PointF[] {r.locationPoints.p1, r.locationPoints.p2, r.locationPoints.p3, r.locationPoints.p4}) {
            out.writeFloat(p.x);
            out.writeFloat(p.y);
          }
          out.writeInt(r.imageWidth);
          out.writeInt(r.imageHeight);
          out.writeFloat(r.modulesCountX);
          out.writeFloat(r.moduleSizeX);
          out.writeFloat(r.moduleSizeY);
        }
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
      return bytes.toByteArray();
    }
  }
}
