package com.solvilio.dataman.sdk;

import com.manateeworks.BarcodeScanner;

import java.util.Comparator;

/** Orders the codes found in one frame by their place in the image: top to bottom, then left to right. */
class ResultOrderComparator implements Comparator<BarcodeScanner.MWResult> {
  @Override
  public int compare(BarcodeScanner.MWResult a, BarcodeScanner.MWResult b) {
    float ay = top(a), by = top(b);
    if (Math.abs(ay - by) > Math.max(1, Math.min(a.imageHeight, b.imageHeight) / 20f)) {
      return Float.compare(ay, by);
    }
    return Float.compare(left(a), left(b));
  }

  private static float top(BarcodeScanner.MWResult r) {
    return Math.min(Math.min(r.locationPoints.p1.y, r.locationPoints.p2.y), Math.min(r.locationPoints.p3.y, r.locationPoints.p4.y));
  }

  private static float left(BarcodeScanner.MWResult r) {
    return Math.min(Math.min(r.locationPoints.p1.x, r.locationPoints.p2.x), Math.min(r.locationPoints.p3.x, r.locationPoints.p4.x));
  }
}
