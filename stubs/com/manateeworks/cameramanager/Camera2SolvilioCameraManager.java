/*
 * Stand-in for the decoder library's camera-2 manager (a camera device can't be had here); the
 * scene and its frames come from SolvilioCameraManager.
 */
package com.manateeworks.cameramanager;

import android.app.Activity;

public class Camera2SolvilioCameraManager extends SolvilioCameraManager {
  /** The frames keep the sensor's size, so a new view size changes nothing. */
  public void updateSizeChange(Activity activity, AutoFitTextureView view) {
  }
}
