package com.solvilio.mobile.barcode.sdk;

import android.content.Context;
import android.os.Build;

import com.manateeworks.cameramanager.Camera2SolvilioCameraManager;
import com.manateeworks.cameramanager.CameraManager;
import com.manateeworks.cameramanager.SolvilioCameraManager;

/** Picks the camera manager for the device: camera 2 from Lollipop on, the camera 1 one before. */
public class SolvilioCameraManagerFactory {
  public static SolvilioCameraManager getCameraManager(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      return new Camera2SolvilioCameraManager();
    }
    return new CameraManager();
  }
}
