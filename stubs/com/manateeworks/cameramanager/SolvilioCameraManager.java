/*
 * Stand-in for the decoder library's camera manager (a camera device can't be had here). The
 * camera sees a scene: the image file that the system property "camera.scene" names (read for each
 * frame), centred on a white frame of the desired preview size in the sensor's landscape
 * orientation, or a blank grey frame. While previewing it sends each frame (every FRAME_INTERVAL ms)
 * to the handler that requestPreviewFrame last named, as a Message (what, arg1 width, arg2 height,
 * obj the frame's grey bytes); zoom and torch are state.
 */
package com.manateeworks.cameramanager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public abstract class SolvilioCameraManager {
  public static final String SCENE_PROPERTY = "camera.scene";
  public static final int FRAME_INTERVAL = 100;
  public static boolean USE_FRONT_CAMERA = false;

  public boolean cameraInitialized = false;
  public boolean previewing = false;
  public boolean torch = false;
  public int zoom = 100;
  private int desiredWidth = 1280;
  private int desiredHeight = 720;
  private Thread frames;
  private Handler target;
  private int targetWhat;

  public void setDesiredPreviewSize(int width, int height) {
    desiredWidth = width;
    desiredHeight = height;
  }

  public void openDriver(Activity activity, AutoFitTextureView view, boolean portrait) throws IOException {
    cameraInitialized = true;
  }

  public void closeDriver() {
    cameraInitialized = false;
    torch = false;
    stopPreview();
  }

  public synchronized void startPreview() {
    previewing = true;
    if (frames == null) {
      frames = new Thread(this::sendFrames, "camera frames");
      frames.setDaemon(true);
      frames.start();
    }
  }

  public synchronized void stopPreview() {
    previewing = false;
    frames = null;
    notifyAll();
  }

  /** From now on the frames go to this handler. */
  public synchronized void requestPreviewFrame(Handler handler, int what) {
    target = handler;
    targetWhat = what;
  }

  private void sendFrames() {
    Thread self = Thread.currentThread();
    while (true) {
      Handler handler;
      int what;
      synchronized (this) {
        if (frames != self) {
          return;
        }
        handler = target;
        what = targetWhat;
      }
      if (handler != null) {
        int[] size = new int[2];
        byte[] frame = grey(size);
        Message.obtain(handler, what, size[0], size[1], frame).sendToTarget();
      }
      synchronized (this) {
        try {
          wait(FRAME_INTERVAL);
        } catch (InterruptedException e) {
          return;
        }
      }
    }
  }

  public Point getCurrentResolution() {
    return new Point(desiredWidth, desiredHeight);
  }

  public int getMaxZoom() {
    return 400;
  }

  public void setZoom(int zoom, boolean animate) {
    this.zoom = zoom;
  }

  public boolean isTorchAvailable() {
    return true;
  }

  public void setTorch(boolean on) {
    torch = on;
  }

  public Bitmap renderCroppedGreyscaleBitmap(byte[] frame, int width, int height) {
    int[] pixels = new int[width * height];
    for (int i = 0; i < pixels.length; i++) {
      int y = frame[i] & 0xff;
      pixels[i] = 0xff000000 | (y << 16) | (y << 8) | y;
    }
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
  }

  private byte[] grey(int[] size) {
    size[0] = desiredWidth;
    size[1] = desiredHeight;
    byte[] frame = new byte[desiredWidth * desiredHeight];
    String scene = System.getProperty(SCENE_PROPERTY);
    BufferedImage image = null;
    if (scene != null) {
      try {
        image = ImageIO.read(new File(scene));
      } catch (IOException e) {
        image = null;
      }
    }
    if (image == null) {
      java.util.Arrays.fill(frame, (byte) 0xc0);
      return frame;
    }
    BufferedImage sensor = new BufferedImage(desiredWidth, desiredHeight, BufferedImage.TYPE_BYTE_GRAY);
    java.awt.Graphics2D g = sensor.createGraphics();
    g.setColor(java.awt.Color.WHITE);
    g.fillRect(0, 0, desiredWidth, desiredHeight);
    float scale = Math.min(1f, Math.min((float) desiredWidth / image.getWidth(), (float) desiredHeight / image.getHeight()));
    int w = Math.round(image.getWidth() * scale);
    int h = Math.round(image.getHeight() * scale);
    g.drawImage(image, (desiredWidth - w) / 2, (desiredHeight - h) / 2, w, h, null);
    g.dispose();
    sensor.getRaster().getDataElements(0, 0, desiredWidth, desiredHeight, frame);
    return frame;
  }
}
