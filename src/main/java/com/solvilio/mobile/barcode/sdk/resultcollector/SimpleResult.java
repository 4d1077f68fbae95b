package com.solvilio.mobile.barcode.sdk.resultcollector;

import android.graphics.Bitmap;

/** One result of one kind that a reader sent under a result id: a read string, XML, an image or graphics. */
public class SimpleResult {
  public enum Type { READ_STRING, XML, IMAGE, IMAGE_GRAPHICS }

  private final int id;
  private final Type type;
  private final String text;
  private final Bitmap image;
  final long arrived = System.currentTimeMillis();

  public SimpleResult(int id, Type type, String text, Bitmap image) {
    this.id = id;
    this.type = type;
    this.text = text;
    this.image = image;
  }

  public int getId() {
    return id;
  }

  public Type getType() {
    return type;
  }

  /** The read string, the XML or the SVG graphics; null for an image. */
  public String getText() {
    return text;
  }

  public Bitmap getImage() {
    return image;
  }

  @Override
  public String toString() {
    return "SimpleResult{id=" + id + ", type=" + type + (text != null ? ", text=" + text.replace("\r\n", "\\r\\n") : "") + "}";
  }
}
