/*
 * Turns one joined ComplexResult into a fixed list of ReadResult entries. When XML is present,
 * each <general> block is parsed for its Base64 text, symbology name and status. Otherwise a bare
 * read string becomes a single entry. The image and graphics go to every entry, and in the XML
 * case each entry also carries the whole XML.
 */
package com.solvilio.mobile.barcode.sdk;

import android.graphics.Bitmap;
import android.util.Base64;

import com.solvilio.mobile.barcode.sdk.resultcollector.ComplexResult;
import com.solvilio.mobile.barcode.sdk.resultcollector.SimpleResult;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The results of one read: one a code found (one with no text for a read that found none), each
 * with its text, symbology and whether it was a good read, and the XML, image and graphics that came
 * with the read.
 */
public class ReadResults {
  /**
   * Non-greedy with DOTALL, so each general element is captured separately, even across line
   * breaks.
   */
  private static final Pattern GENERAL = Pattern.compile("<general>(.*?)</general>", Pattern.DOTALL);

  public static class ReadResult {
    private final String readString;
    private final ReaderDevice.Symbology symbology;
    private final boolean goodRead;
    private final String xml;
    private final Bitmap image;
    private final String imageGraphics;

    ReadResult(String readString, ReaderDevice.Symbology symbology, boolean goodRead, String xml, Bitmap image,
               String imageGraphics) {
      this.readString = readString;
      this.symbology = symbology;
      this.goodRead = goodRead;
      this.xml = xml;
      this.image = image;
      this.imageGraphics = imageGraphics;
    }

    public String getReadString() {
      return readString;
    }

    /** Null where the read names none, or one with no switch in the reader's table. */
    public ReaderDevice.Symbology getSymbology() {
      return symbology;
    }

    public boolean isGoodRead() {
      return goodRead;
    }

    public String getXml() {
      return xml;
    }

    public Bitmap getImage() {
      return image;
    }

    public String getImageGraphics() {
      return imageGraphics;
    }

    @Override
    public String toString() {
      return "ReadResult{" + readString + ", " + symbology + ", " + (goodRead ? "good" : "bad") + "}";
    }
  }

  private final List<ReadResult> results;

  ReadResults(ComplexResult complex) {
    String readString = text(complex, SimpleResult.Type.READ_STRING);
    String xml = text(complex, SimpleResult.Type.XML);
    String graphics = text(complex, SimpleResult.Type.IMAGE_GRAPHICS);
    SimpleResult image = complex.get(SimpleResult.Type.IMAGE);
    Bitmap bitmap = image == null ? null : image.getImage();
    List<ReadResult> list = new ArrayList<>();
    // XML wins over the read string: when both arrived, the read string is not used.
    if (xml != null) {
      // The last block is left out only when there are two or more. Three blocks give two entries,
      // one block gives one, and none gives an empty list.
      List<String> generals = new ArrayList<>();
      Matcher m = GENERAL.matcher(xml);
      while (m.find()) {
        generals.add(m.group(1));
      }
      // several codes: a general block each, then one for the whole read
      for (String general : generals.size() > 1 ? generals.subList(0, generals.size() - 1) : generals) {
        // The decoded bytes are read as UTF-8. A block without a full_string tag yields empty
        // text.
        String text = new String(Base64.decode(value(general, "full_string"), Base64.DEFAULT), StandardCharsets.UTF_8);
        // Symbology stays null when the name matches none of the enum's names. The entry counts as
        // good only for the exact status text GOOD READ.
        list.add(new ReadResult(text, ReaderDevice.Symbology.fromName(value(general, "symbology")),
            "GOOD READ".equals(value(general, "status")), xml, bitmap, graphics));
      }
    } else if (readString != null) {
      // Without XML there is no symbology, and an empty read string marks a failed read. With
      // neither XML nor read string, the list stays empty.
      list.add(new ReadResult(readString, null, !readString.isEmpty(), null, bitmap, graphics));
    }
    results = Collections.unmodifiableList(list);
  }

  /**
   * Null when the collector holds no result of that type.
   */
  private static String text(ComplexResult complex, SimpleResult.Type type) {
    SimpleResult result = complex.get(type);
    return result == null ? null : result.getText();
  }

  /**
   * Compiles a pattern on each call and returns the trimmed inner text of the first element with
   * that tag name, attributes allowed, or an empty string when there is none.
   */
  private static String value(String xml, String key) {
    Matcher m = Pattern.compile("<" + key + "[^>]*>(.*?)</" + key + ">", Pattern.DOTALL).matcher(xml);
    return m.find() ? m.group(1).trim() : "";
  }

  public int getCount() {
    return results.size();
  }

  public ReadResult getResultAt(int index) {
    return results.get(index);
  }

  @Override
  public String toString() {
    return "ReadResults" + results;
  }
}
