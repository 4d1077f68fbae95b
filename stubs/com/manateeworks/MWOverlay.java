/*
 * Stand-in for the decoder library's overlay (com.manateeworks.MWOverlay, which can't be had here):
 * it keeps the overlay's settings and whether it is attached, paused and where it last showed the
 * codes' locations; it draws nothing.
 */
package com.manateeworks;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;

public class MWOverlay {
  public enum OverlayMode { OM_LEGACY, OM_CMB }

  public enum PauseMode { PM_NONE, PM_PAUSE, PM_STOP_BLINKING }

  public static OverlayMode overlayMode = OverlayMode.OM_CMB;
  public static PauseMode pauseMode = PauseMode.PM_PAUSE;
  public static boolean isAttached = false;
  public static boolean isPaused = false;
  public static boolean isViewportVisible = true;
  public static boolean isBlinkingLineVisible = true;
  public static int viewportLineColor;
  public static int viewportLineWidth;
  public static float viewportLineAlpha;
  public static int blinkingLineWidth;
  public static float blinkingLineAlpha;
  public static int locationLineColor;
  public static int targetRectLineColor;
  public static PointF[] locations;

  public static void addOverlay(Activity activity, View view) {
    isAttached = true;
  }

  public static void addViewFinderToView(Activity activity, View view, boolean fullScreen) {
    isAttached = true;
  }

  public static void removeOverlay() {
    isAttached = false;
  }

  public static void setPaused(Activity activity, boolean paused) {
    isPaused = paused;
  }

  public static void showLocations(PointF[] points, int imageWidth, int imageHeight) {
    locations = points;
  }
}
