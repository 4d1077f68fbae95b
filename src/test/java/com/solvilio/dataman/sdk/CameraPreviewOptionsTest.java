/*
 * Checks the preview options of a camera DataManSystem under Robolectric: whether the scanner goes
 * into a given container or a dialog, the soft trigger button, the volume-key trigger, and the
 * flash, zoom and close buttons. Each test calls connect, which can point the camera at a temp
 * image holding one QR code, builds the system on a fresh activity and collects read strings.
 * disconnect runs after each test, tearing the system down and clearing the scene property so the
 * next test starts without a scene.
 */
package com.solvilio.dataman.sdk;

import static com.solvilio.dataman.sdk.CameraScanTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.manateeworks.cameramanager.SolvilioCameraManager;

import norriro.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewOptionsTest {
  /**
   * Bit flags passed as previewOptions: the tests use 4 with volume keys and 8 with the on-screen
   * trigger button.
   */
  static final int HW_TRIGGER = 4;
  static final int SW_TRIGGER = 8;
  /**
   * A thread-safe list, so listener callbacks can append while the test thread asserts on it.
   */
  final List<String> reads = new CopyOnWriteArrayList<>();
  BaseActivity activity;
  RelativeLayout container;
  DataManSystem system;

  @After
  public void disconnect() throws Exception {
    system.disconnect();
    System.clearProperty(SolvilioCameraManager.SCENE_PROPERTY);
  }

  void connect(int previewOptions, String code) throws Exception {
    connect(previewOptions, code, false);
  }

  /**
   * A null code sets no scene, so the camera sees no code. container stays null unless inContainer
   * is set, and createDataManSystemForCamera then gets null and shows the scanner in a dialog.
   */
  void connect(int previewOptions, String code, boolean inContainer) throws Exception {
    if (code != null) {
      System.setProperty(SolvilioCameraManager.SCENE_PROPERTY, CameraScanTest.scene(CameraScanTest.qr(code)));
    }
    activity = CameraSystemTest.phoneWithCamera();
    if (inContainer) {
      container = new RelativeLayout(activity);
      activity.setContentView(container);
    }
    system = DataManSystem.createDataManSystemForCamera(activity, 0, previewOptions, container);
    system.setOnReadStringArrivedListener((s, id, text) -> reads.add(text));
    system.connect();
    // Gives the looper and the clock 100 ms after connect before any command is sent.
    run(100);
  }

  String send(String command) throws Exception {
    DmccResponse r = system.sendCommand(command);
    // Formats a response as its status, then a space and the payload when there is one. For
    // example, status 0 with payload ON gives "0 ON", and status 0 with an empty payload gives
    // "0".
    return r.getStatus() + (r.getPayLoad().isEmpty() ? "" : " " + r.getPayLoad());
  }

  View scannerView(String tag) {
    // Buttons without an id are found by tag in the window of the latest dialog.
    return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag);
  }

  @Test
  public void scannerAttachesToTheContainer() throws Exception {
    connect(0, "IN-VIEW", true);
    assertEquals("0", send("TRIGGER ON"));
    CameraScanTest.until(() -> !reads.isEmpty());
    // With a container, the scanner view goes into it and no dialog is ever shown.
    assertTrue(container.getChildCount() > 0);
    assertEquals(null, ShadowDialog.getLatestDialog());
    assertEquals(List.of("IN-VIEW"), reads);
  }

  @Test
  public void softTriggerButtonTogglesDecoding() throws Exception {
    connect(SW_TRIGGER, "SOFT-1");
    assertEquals("0", send("TRIGGER ON"));
    // With the soft trigger option, TRIGGER ON alone gives no read in 500 ms; decoding starts only
    // after the button is clicked.
    run(500);
    assertTrue(reads.isEmpty());
    Dialog scanner = ShadowDialog.getLatestDialog();
    View button = scanner.getWindow().getDecorView().findViewById(
        activity.getResources().getIdentifier("btnTrigger", "id", activity.getPackageName()));
    button.performClick();
    CameraScanTest.until(() -> !reads.isEmpty());
    assertEquals(List.of("SOFT-1"), reads);
  }

  @Test
  public void volumeKeyTriggersAndCancels() throws Exception {
    connect(HW_TRIGGER, null);
    View content = activity.findViewById(android.R.id.content);
    // Volume down opens the scanner and volume up cancels it. With no scene, the cancel ends in
    // exactly one empty read string.
    content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
    run(300);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
    run(300);
    assertEquals(List.of(""), reads);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void flashZoomAndCloseButtons() throws Exception {
    connect(0, null);
    assertEquals("0", send("TRIGGER ON"));
    run(300);
    assertEquals("0 OFF", send("GET LIGHT.INTERNAL-ENABLE"));
    // Tag 1111 turns the flash on, as LIGHT.INTERNAL-ENABLE reads back; tag 1110 steps CAMERA.ZOOM
    // from 0 to 1; tag 1112 closes the scanner with an empty read.
    scannerView("1111").performClick();
    run(100);
    assertEquals("0 ON", send("GET LIGHT.INTERNAL-ENABLE"));
    assertEquals("0 0", send("GET CAMERA.ZOOM"));
    scannerView("1110").performClick();
    assertEquals("0 1", send("GET CAMERA.ZOOM"));
    scannerView("1112").performClick();
    run(300);
    assertEquals(List.of(""), reads);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }
}
