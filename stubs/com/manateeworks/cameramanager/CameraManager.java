/*
 * Stand-in for the decoder library's camera-1 manager (a camera device can't be had here); the
 * scene and its frames come from SolvilioCameraManager.
 */
package com.manateeworks.cameramanager;

import android.hardware.Camera;

public class CameraManager extends SolvilioCameraManager {
  public Camera camera;
  public int displayOrientation;

  public void setCameraDisplayOrientation(int cameraId, Camera camera, boolean portrait) {
    displayOrientation = portrait ? 90 : 0;
  }
}
