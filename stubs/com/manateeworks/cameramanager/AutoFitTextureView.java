/*
 * Stand-in for the decoder library's preview view (can't be had here): a TextureView whose surface
 * becomes available once it is attached to a window, as a device's would, so that its listener
 * opens the camera.
 */
package com.manateeworks.cameramanager;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {
  public AutoFitTextureView(Context context) {
    super(context);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    post(() -> {
      SurfaceTextureListener listener = getSurfaceTextureListener();
      if (listener != null && isAttachedToWindow()) {
        listener.onSurfaceTextureAvailable(new SurfaceTexture(0), Math.max(1, getWidth()), Math.max(1, getHeight()));
      }
    });
  }
}
