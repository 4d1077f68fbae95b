/*
 * Runs a DataManSystem built for the phone camera under Robolectric, with no external reader.
 * Before each test a sticky battery broadcast is sent, the camera permission is granted and one
 * back-facing camera is registered. Each test then connects and sends command strings. It checks
 * the status code and payload of each answer, and listener lambdas record lifecycle, response and
 * loose-byte events in a shared list. After each test, any system still held in the field is
 * disconnected.
 */
package com.solvilio.dataman.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.manateeworks.BarcodeScanner;

import norriro.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CameraSystemTest {
  /**
   * Listeners add to this list while the test thread reads it, and some events arrive after
   * background work (see the sleep in the disconnect test). The copy-on-write list lets both sides
   * use it without locking.
   */
  final List<String> events = new CopyOnWriteArrayList<>();
  BaseActivity activity;
  DataManSystem system;

  @Before
  public void phone() {
    Application app = RuntimeEnvironment.getApplication();
    // Level 40 on a scale of 50 is what GET BATTERY.CHARGE later reports as 80, because 40 / 50 =
    // 80 percent.
    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
    activity = phoneWithCamera();
  }

  /** A phone's activity with the camera permission and a back camera. */
  public static BaseActivity phoneWithCamera() {
    // The permission is granted on the shared application, so connect in the other tests passes
    // its permission check. cameraConnectErrors revokes it to reach the failure path.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    back.orientation = 90;
    // Registered as camera id 0, the only camera this shadow knows about in these tests.
    ShadowCamera.addCameraInfo(0, back);
    // setup() drives the activity through create, start and resume before it is handed to the
    // system.
    return Robolectric.buildActivity(BaseActivity.class).setup().get();
  }

  @After
  public void disconnect() throws Exception {
    if (system != null) {
      system.disconnect();
    }
  }

  DataManSystem camera(int mode) {
    // Mode 0 connects, but cameraConnectErrors shows that mode 2 is refused at connect() with
    // UnsupportedCameraModeException.
    system = DataManSystem.createDataManSystemForCamera(activity, mode, 0, null);
    system.setOnSystemWentOnlineListener(s -> events.add("online"));
    system.setOnSystemWentOfflineListener(s -> events.add("offline"));
    system.setOnDisconnectedListener(s -> events.add("disconnected"));
    // Recorded as "response <status> <payload>", so a GET DEVICE.TYPE answer shows up as "response
    // 0 MX-Mobile".
    system.setOnResponseReceivedListener((s, r) -> events.add("response " + r.getStatus() + " " + r.getPayLoad()));
    // Each loose byte is cast to char, so carriage return and line feed appear as "byte \r" and
    // "byte \n".
    system.setOnOffProtocolByteReceivedListener((s, b) -> events.add("byte " + (char) b));
    return system;
  }

  /**
   * Folds a response into one string: the status alone when the payload is empty, else status,
   * space, payload. For example, status 0 with an empty payload gives "0", and status 0 with
   * payload "ON" gives "0 ON".
   */
  String send(String command) throws Exception {
    DmccResponse r = system.sendCommand(command);
    return r.getStatus() + (r.getPayLoad().isEmpty() ? "" : " " + r.getPayLoad());
  }

  @Test
  public void connectsOverTheCamera() throws Exception {
    camera(0).connect();
    assertTrue(events.contains("online"));
  }

  @Test
  public void commandsAnswerFromTheTable() throws Exception {
    // In these expectations, 0 is success, 101 answers a command name not in the table (including
    // DECODER.CODE-MASKS), and 102 answers a known command with a value it refuses, such as MAYBE
    // or 32.
    camera(0).connect();
    assertEquals("0 MX-Mobile", send("GET DEVICE.TYPE"));
    assertTrue(events.contains("response 0 MX-Mobile"));
    assertEquals("0 OFF", send("GET SYMBOL.DATAMATRIX"));
    assertEquals("0", send("SET SYMBOL.DATAMATRIX ON"));
    assertEquals("0 ON", send("GET SYMBOL.DATAMATRIX"));
    // Bit 0 of the scanner's active-code mask follows SYMBOL.DATAMATRIX. This proves the setting
    // reaches the decoder and is not just stored in the table.
    assertEquals(1, BarcodeScanner.MWBgetActiveCodes() & 1);
    assertEquals("0", send("SET SYMBOL.DATAMATRIX OFF"));
    assertEquals(0, BarcodeScanner.MWBgetActiveCodes() & 1);
    assertEquals("0", send("SET UPC-EAN.UPCE1 ON"));
    assertEquals("0 ON", send("GET UPC-EAN.UPCE1"));
    assertEquals("0", send("SET C39.ASCII ON"));
    assertEquals("0 ON", send("GET C39.ASCII"));
    assertEquals("0", send("SET C39.CODE-LENGTH 1 3 20"));
    assertEquals("0 1 3 20", send("GET C39.CODE-LENGTH"));
    assertEquals("0", send("SET DEVICE.NAME \"dock 7\""));
    assertEquals("0 \"dock 7\"", send("GET DEVICE.NAME"));
    assertEquals("0", send("SET DATA.RESULT-TYPE 3"));
    assertEquals("102", send("SET DATA.RESULT-TYPE 32"));
    assertEquals("0", send("SET C11.CHKCHAR ON"));
    assertEquals("0 ON", send("GET C11.CHKCHAR"));
    assertEquals("0 OFF", send("GET MSI.CHKCHAR"));
    assertEquals("101", send("GET NO.SUCH-COMMAND"));
    assertEquals("102", send("SET SYMBOL.QR MAYBE"));
    assertEquals("101", send("SET DECODER.CODE-MASKS 3"));
    assertEquals("0", send("SET DECODER.MAX-DM 3"));
    // CONFIG.DEFAULT restores C39.ASCII, DECODER.MAX-DM and C11.CHKCHAR, yet COM.DMCC-RESPONSE
    // still reads 2 afterwards. Only DEVICE.DEFAULT brings it to 0.
    assertEquals("0", send("CONFIG.DEFAULT"));
    assertEquals("0 OFF", send("GET C39.ASCII"));
    assertEquals("0 1", send("GET DECODER.MAX-DM"));
    assertEquals("0 OFF", send("GET C11.CHKCHAR"));
    assertEquals("0 2", send("GET COM.DMCC-RESPONSE"));
    assertEquals("0", send("DEVICE.DEFAULT"));
    assertEquals("0 0", send("GET COM.DMCC-RESPONSE"));
  }

  @Test
  public void cameraSideCommands() throws Exception {
    camera(0).connect();
    assertEquals("0", send("SET CAMERA.ZOOM 2"));
    assertEquals("0 2", send("GET CAMERA.ZOOM"));
    // CAMERA.ZOOM accepts 2 but answers 3 with 102, so its values are checked rather than stored
    // blindly.
    assertEquals("102", send("SET CAMERA.ZOOM 3"));
    assertEquals("0", send("SET CAMERA.ZOOM-PERCENT 150 300"));
    assertEquals("0 150 300", send("GET CAMERA.ZOOM-PERCENT"));
    assertEquals("0", send("SET DECODER.ROI-PERCENT 10 80 20 60"));
    assertEquals("0 10 80 20 60", send("GET DECODER.ROI-PERCENT"));
    assertEquals("0", send("SET DECODER.CENTERING-WINDOW 40 45 20 25"));
    assertEquals("0 40 45 20 25", send("GET DECODER.CENTERING-WINDOW"));
    assertEquals("0", send("SET DECODER.TARGET-DECODING ON"));
    assertEquals("0 ON", send("GET DECODER.TARGET-DECODING"));
    assertEquals("0", send("SET DECODER.DISPLAY-TARGET ON"));
    assertEquals("0 ON", send("GET DECODER.DISPLAY-TARGET"));
    assertEquals("0", send("SET LIGHT.INTERNAL-ENABLE ON"));
    assertEquals("0 ON", send("GET LIGHT.INTERNAL-ENABLE"));
    assertEquals("0", send("SET VIBRATION.GOOD OFF"));
    assertEquals("0 OFF", send("GET VIBRATION.GOOD"));
    assertEquals("0", send("SET DECODER.THREADS-USED 1"));
    assertEquals("0 1", send("GET DECODER.THREADS-USED"));
    // The maximum comes from PartialView.MAX_THREADS, so the expectation follows that constant if
    // it changes.
    assertEquals("0 " + PartialView.MAX_THREADS, send("GET DECODER.MAX-THREADS"));
    // 80 comes from the sticky broadcast sent in phone(): level 40 of scale 50.
    assertEquals("0 80", send("GET BATTERY.CHARGE"));
    assertEquals("0", send("BEEP 2 1"));
    // BEEP 2 1 must leave exactly two played tones of the filtered type in the tone generator
    // shadow.
    assertEquals(2, ShadowToneGenerator.getPlayedTones().stream().filter(t -> t.type() == 15).count());
    // A GET given an extra argument is refused with 102 rather than ignoring the argument.
    assertEquals("102", send("GET DEVICE.TYPE 1"));
  }

  @Test
  public void disconnectAndUnframedResults() throws Exception {
    camera(0).connect();
    // With this setting at 0, the test expects results to reach the off-protocol byte listener as
    // loose bytes ending in CR and LF, not as framed responses.
    assertEquals("0", send("SET COM.DMCC-RESPONSE 0"));
    assertEquals("0", send("TRIGGER ON"));
    // Idling the main looper runs work the trigger posted there, so the read can complete before
    // the trigger is turned off.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("0", send("TRIGGER OFF"));
    shadowOf(Looper.getMainLooper()).idle();
    // Gives background threads time to deliver the loose bytes before disconnect tears the
    // connection down.
    Thread.sleep(300);
    system.disconnect();
    // Cleared so the @After method does not disconnect a second time.
    system = null;
    // The event list is the failure message, so a miss shows what did arrive. containsAll ignores
    // order and extra events.
    assertTrue(events.toString(), events.containsAll(List.of("offline", "disconnected", "byte \r", "byte \n")));
  }

  @Test
  public void cameraConnectErrors() throws Exception {
    // With the permission denied, connect throws CameraPermissionException carrying the message
    // checked below.
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
    try {
      camera(0).connect();
      // Reached only if connect returned normally, which turns an unexpected success into a
      // failure.
      throw new AssertionError("connected");
    } catch (com.solvilio.dataman.sdk.exceptions.CameraPermissionException e) {
      assertEquals("You need to allow access to the Camera", e.getMessage());
    }
    // Granted again so that the second attempt can fail only because of the unsupported mode 2.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    try {
      camera(2).connect();
      throw new AssertionError("connected");
    } catch (com.solvilio.dataman.sdk.exceptions.UnsupportedCameraModeException e) {
      // This system never connected, so it is cleared to keep @After from disconnecting it.
      system = null;
    }
  }
}
