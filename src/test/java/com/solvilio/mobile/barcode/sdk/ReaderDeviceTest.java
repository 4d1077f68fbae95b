/*
 * Tests ReaderDevice over both a camera and a simulated USB reader. The camera device reads a
 * synthetic scene passed in through a system property, holding a QR code that encodes CRATE-9. The
 * USB device uses the shadowed USB fixtures. Completion callbacks and reader listeners append to
 * lists or to the "mono" log. waitFor and logged poll them while advancing the main looper,
 * because results are delivered through posted work. The @After method disconnects the device and
 * clears the scene property.
 */
package com.solvilio.mobile.barcode.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.manateeworks.cameramanager.SolvilioCameraManager;
import com.solvilio.dataman.sdk.CameraScanTest;
import com.solvilio.dataman.sdk.CameraSystemTest;
import com.solvilio.dataman.sdk.exceptions.CameraPermissionException;
import com.solvilio.dataman.sdk.usbreader.ShadowUsbReaderConnection;
import com.solvilio.dataman.sdk.usbreader.ShadowUsbReaderHost;
import com.solvilio.dataman.sdk.usbreader.UsbReader;

import norriro.BaseActivity;
import norriro.BaseDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowUsbReaderConnection.class, ShadowUsbReaderHost.class})
public class ReaderDeviceTest {
  final Application app = RuntimeEnvironment.getApplication();
  final List<String> done = new CopyOnWriteArrayList<>();
  // Set by camera() or by a test, and disconnected in @After. The permission-error case builds its
  // device without storing it here.
  ReaderDevice device;

  @After
  public void disconnect() {
    if (device != null) {
      device.disconnect();
    }
    // Clearing the property keeps the QR scene from leaking into camera tests run later in the
    // same process.
    System.clearProperty(SolvilioCameraManager.SCENE_PROPERTY);
  }

  // Takes a fresh snapshot of the "mono" log on each call, so polling loops see lines added since
  // the last call.
  static List<String> monoLog() {
    List<String> log = new CopyOnWriteArrayList<>();
    ShadowLog.getLogsForTag("mono").forEach(l -> log.add(l.msg));
    return log;
  }

  // Up to 200 rounds, about five seconds. The function does not assert, so callers must check the
  // outcome themselves.
  static void waitFor(Predicate<List<String>> condition, List<String> lines) throws Exception {
    for (int i = 0; i < 200 && !condition.test(lines); i++) {
      // Advancing the main looper runs posted and delayed callbacks, and the real sleep lets
      // background decoding threads make progress. Both are needed for a result to arrive.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
      Thread.sleep(25);
    }
  }

  // Polls the log like waitFor, then reports whether any line contains the text. Callers assert on
  // the returned value.
  static boolean logged(String part) throws Exception {
    for (int i = 0; i < 200 && monoLog().stream().noneMatch(l -> l.contains(part)); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
      Thread.sleep(25);
    }
    return monoLog().stream().anyMatch(l -> l.contains(part));
  }

  ReaderDevice camera(BaseActivity activity) throws Exception {
    // The scene is set before the device is created. The read results below expect its single QR
    // code, CRATE-9.
    System.setProperty(SolvilioCameraManager.SCENE_PROPERTY, CameraScanTest.scene(CameraScanTest.qr("CRATE-9")));
    device = ReaderDevice.getPhoneCameraDevice(activity, 0, 0, null);
    return device;
  }

  @Test
  public void dialogFragmentListensToACameraReader() throws Exception {
    BaseActivity activity = CameraSystemTest.phoneWithCamera();
    BaseDialogFragment fragment = new BaseDialogFragment();
    fragment.show(activity.getSupportFragmentManager(), "reader");
    // Idling commits the fragment transaction, so the fragment is attached before it becomes the
    // reader listener.
    shadowOf(Looper.getMainLooper()).idle();
    camera(activity).setReaderDeviceListener(fragment);
    device.connect(fragment);
    assertTrue(logged("BaseDialogFragment.n_onConnectionCompleted [com.solvilio.mobile.barcode.sdk.ReaderDevice@"));
    // The trailing ", null]" is the error argument of onConnectionCompleted, which is null on
    // success.
    assertTrue(logged(", null]"));
    assertTrue(logged("BaseDialogFragment.n_onConnectionStateChanged ["));
    assertEquals(ReaderDevice.ConnectionState.CONNECTED, device.getConnectionState());
    device.startScanning();
    assertTrue(logged("BaseDialogFragment.n_onReadResultReceived [com.solvilio.mobile.barcode.sdk.ReaderDevice@"));
    // The listener logs the results' toString, which lists read string, symbology and whether the
    // read was good.
    assertTrue(logged("ReadResults[ReadResult{CRATE-9, QR, good}]]"));
  }

  @Test
  public void symbologyLightsBatteryAndReset() throws Exception {
    // Level 30 of scale 40 is the "battery 75" expected at the end, because 30 / 40 = 75 percent.
    Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 40);
    app.sendStickyBroadcast(battery);
    List<ReadResults> reads = new CopyOnWriteArrayList<>();
    camera(CameraSystemTest.phoneWithCamera()).setReaderDeviceListener(new ReaderDevice.ReaderDeviceListener() {
      public void onAvailabilityChanged(ReaderDevice d) {
      }

      public void onConnectionStateChanged(ReaderDevice d) {
      }

      public void onReadResultReceived(ReaderDevice d, ReadResults results) {
        reads.add(results);
      }
    });
    device.connect((d, e) -> done.add("connected " + e));
    // Resets the decoder settings through the underlying system, so the QR switch below starts
    // from known defaults.
    device.getDataManSystem().sendCommand("CONFIG.DEFAULT");
    // With QR disabled, the short scan below ends with a result that has an empty string, null
    // symbology and "bad" status.
    device.setSymbologyEnabled(ReaderDevice.Symbology.QR, false, (d, s, on, e) -> done.add(s + " " + on + " " + e));
    device.startScanning();
    Thread.sleep(300);
    device.stopScanning();
    waitFor(l -> !reads.isEmpty(), done);
    // Uses the first element only: the stopped scan must report a bad result rather than nothing.
    assertEquals("ReadResults[ReadResult{, null, bad}]", reads.get(0).toString());
    device.setSymbologyEnabled(ReaderDevice.Symbology.QR, true, (d, s, on, e) -> done.add(s + " " + on + " " + e));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the scanner takes a new trigger 400 ms after a cancel
    device.startScanning();
    waitFor(l -> reads.size() > 1, done);
    // Once QR is enabled again, the second scan decodes the scene's CRATE-9.
    assertEquals("CRATE-9", reads.get(1).getResultAt(0).getReadString());
    device.setLightsOn(true, (d, on, e) -> done.add("lights " + on + " " + e));
    device.setLightsOn(false, (d, on, e) -> done.add("lights " + on + " " + e));
    device.getDeviceBatteryLevel((d, level, e) -> done.add("battery " + level + " " + e));
    device.resetConfig((d, e) -> done.add("reset " + e));
    shadowOf(Looper.getMainLooper()).idle();
    // The completion callbacks must arrive in the order the calls were made, each with a null
    // error.
    assertEquals(List.of("connected null", "QR false null", "QR true null", "lights true null", "lights false null",
        "battery 75 null", "reset null"), done);
  }

  @Test
  public void connectAndCommandErrorsReachTheirListeners() throws Exception {
    UsbReader reader = new UsbReader(true);
    // The fixture refuses this command, and the test expects an error message containing 101.
    reader.refused = "SET LIGHT.INTERNAL-ENABLE";
    reader.attach(app, true);
    device = ReaderDevice.getUsbDevice(app, reader.getDevice());
    List<Throwable> errors = new CopyOnWriteArrayList<>();
    device.connect((d, e) -> errors.add(e));
    device.setLightsOn(true, (d, on, e) -> errors.add(e));
    shadowOf(Looper.getMainLooper()).idle();
    // Index 0 is the connect completion, which succeeds. Index 1 is the refused lights command.
    assertNull(errors.get(0));
    assertNotNull(errors.get(1));
    assertTrue(errors.get(1).getMessage().contains("101"));

    BaseActivity activity = CameraSystemTest.phoneWithCamera();
    // The permission is denied after the activity exists. Here the failure reaches the completion
    // callback as CameraPermissionException instead of being thrown from connect.
    shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
    ReaderDevice.getPhoneCameraDevice(activity, 0, 0, null).connect((d, e) -> errors.add(e));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(errors.get(2) instanceof CameraPermissionException);
  }

  @Test
  public void usbReaderReadsReachTheListener() throws Exception {
    UsbReader reader = new UsbReader(true);
    reader.attach(app, true);
    device = ReaderDevice.getUsbDevice(app, reader.getDevice());
    List<ReadResults> reads = new CopyOnWriteArrayList<>();
    device.setReaderDeviceListener(new ReaderDevice.ReaderDeviceListener() {
      public void onAvailabilityChanged(ReaderDevice d) {
      }

      public void onConnectionStateChanged(ReaderDevice d) {
      }

      public void onReadResultReceived(ReaderDevice d, ReadResults results) {
        reads.add(results);
      }
    });
    device.connect((d, e) -> done.add("connected " + e));
    device.startScanning();
    // The first read uses the fixture's default string. It is checked after the second scan, since
    // the assertion only needs both reads collected.
    waitFor(l -> !reads.isEmpty(), done);
    reader.readString = "USB-READ-2";
    device.startScanning();
    waitFor(l -> reads.size() > 1, done);
    // Shows the fixture's default read, USB-READ, reported as good with C128 symbology.
    assertEquals("ReadResults[ReadResult{USB-READ, C128, good}]", reads.get(0).toString());
    assertEquals("USB-READ-2", reads.get(1).getResultAt(0).getReadString());
  }

  @Test
  public void usbReaderAvailability() {
    UsbReader reader = new UsbReader(true);
    reader.attach(app, true);
    device = ReaderDevice.getUsbDevice(app, reader.getDevice());
    List<ReaderDevice.Availability> changes = new CopyOnWriteArrayList<>();
    device.setReaderDeviceListener(new ReaderDevice.ReaderDeviceListener() {
      public void onAvailabilityChanged(ReaderDevice d) {
        changes.add(d.getAvailability());
      }

      public void onConnectionStateChanged(ReaderDevice d) {
      }

      public void onReadResultReceived(ReaderDevice d, ReadResults results) {
      }
    });
    // Availability is AVAILABLE for an attached reader even before connect().
    assertEquals(ReaderDevice.Availability.AVAILABLE, device.getAvailability());
    reader.detach(app);
    // Availability changes are delivered through the main looper, so each plug change needs an
    // idle before it is recorded.
    shadowOf(Looper.getMainLooper()).idle();
    reader.attach(app, true);
    shadowOf(Looper.getMainLooper()).idle();
    // Unplugging and re-plugging must report exactly UNAVAILABLE then AVAILABLE, with no repeats.
    assertEquals(List.of(ReaderDevice.Availability.UNAVAILABLE, ReaderDevice.Availability.AVAILABLE), changes);
  }
}
