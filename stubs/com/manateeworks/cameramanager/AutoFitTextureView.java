/*
 * Stand-in for the decoder library's preview view (can't be had here): a plain TextureView.
 */
package com.manateeworks.cameramanager;

import android.content.Context;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {
  public AutoFitTextureView(Context context) {
    super(context);
  }
}
