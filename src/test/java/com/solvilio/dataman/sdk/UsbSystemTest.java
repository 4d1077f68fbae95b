/*
 * Drives DataManSystem against a simulated USB reader. Shadow classes stand in for the USB
 * connection and host, and the UsbReader fixture decides what the device does: its read string,
 * whether it sends events, whether it stays silent, and whether it has endpoints and permission.
 * Listeners append to a shared event list. waitFor polls that list because reads, offline and
 * disconnect events arrive from background work rather than inside the calls that cause them. The
 * tests cover a full connect-command-read-disconnect cycle, unplugging and reconnecting,
 * device-only events and heartbeat misses seen through log lines, and the two connect errors.
 */
package com.solvilio.dataman.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solvilio.dataman.sdk.usbreader.ShadowUsbReaderConnection;
import com.solvilio.dataman.sdk.usbreader.ShadowUsbReaderHost;
import com.solvilio.dataman.sdk.usbreader.UsbReader;

import mono.com.solvilio.dataman.sdk.DataManSystem_OnHeartbeatResponseMissedListenerImplementor;
import mono.com.solvilio.dataman.sdk.DataManSystem_OnStatusEventArrivedListenerImplementor;
import mono.com.solvilio.dataman.sdk.DataManSystem_OnTrainingResultArrivedListenerImplementor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowUsbReaderConnection.class, ShadowUsbReaderHost.class})
public class UsbSystemTest {
  final Application app = RuntimeEnvironment.getApplication();
  final List<String> events = new CopyOnWriteArrayList<>();

  DataManSystem usb(UsbReader reader) {
    // The system is built from the application context and the Android USB device object the
    // fixture exposes, so it only works after attach().
    DataManSystem system = DataManSystem.createDataManSystemForUsbDevice(app, reader.getDevice());
    system.setOnSystemWentOnlineListener(s -> events.add("online"));
    system.setOnSystemWentOfflineListener(s -> events.add("offline"));
    system.setOnDisconnectedListener(s -> events.add("disconnected"));
    system.setOnResponseReceivedListener((s, r) -> events.add("response " + r.getResponseId() + " " + r.getStatus()));
    system.setOnReadStringArrivedListener((s, id, text) -> events.add("read " + text));
    return system;
  }

  // Polls up to 100 times at 20 ms, about two seconds, then asserts. A timeout fails with the
  // whole event list as its message.
  void waitFor(String event) throws Exception {
    for (int i = 0; i < 100 && !events.contains(event); i++) {
      Thread.sleep(20);
    }
    assertTrue(events.toString(), events.contains(event));
  }

  @Test
  public void connectsCommandsReadsAndDisconnects() throws Exception {
    // The constructor flag controls endpoints: connectErrors shows that false makes connect fail
    // with "Endpoints not found.".
    UsbReader reader = new UsbReader(true);
    reader.readString = "PART-77";
    // The second attach argument grants USB permission; false makes connect fail with "Permission
    // denied for the device.".
    reader.attach(app, true);
    DataManSystem system = usb(reader);
    system.connect();
    assertTrue(events.contains("online"));
    DmccResponse type = system.sendCommand("GET DEVICE.TYPE");
    assertEquals("USB reader", type.getPayLoad());
    // The response listener must see the same response id that sendCommand returned, with status
    // 0.
    assertTrue(events.contains("response " + type.getResponseId() + " 0"));
    assertEquals(0, system.sendCommand("TRIGGER ON").getStatus());
    // After TRIGGER ON the fixture sends its readString, which reaches the read-string listener
    // asynchronously.
    waitFor("read PART-77");
    system.disconnect();
    waitFor("disconnected");
    assertTrue(events.contains("offline"));
    assertFalse(system.isConnected());
  }

  @Test
  public void unpluggedWhileConnectedDisconnectsTheConnector() throws Exception {
    UsbReader reader = new UsbReader(true);
    reader.attach(app, true);
    DataManSystem system = usb(reader);
    system.connect();
    // The fixture is unplugged without calling disconnect. The connector must notice on its own
    // and reach the Disconnected state.
    reader.detach(app);
    waitFor("disconnected");
    assertEquals(SystemConnectorBase.ConnectionState.Disconnected, system.connector.getConnectionState());
    // Disconnecting after the device is already gone must not fire a second offline or
    // disconnected event. The list below allows exactly one of each, with response events filtered
    // out.
    system.disconnect();
    assertEquals(List.of("online", "offline", "disconnected"), events.stream().filter(e -> !e.startsWith("response")).toList());
    // The same system object must connect again once the device is plugged back in.
    reader.attach(app, true);
    system.connect();
    assertEquals("USB reader", system.sendCommand("GET DEVICE.TYPE").getPayLoad());
  }

  @Test
  public void eventsThatOnlyADeviceSends() throws Exception {
    UsbReader reader = new UsbReader(true);
    reader.sendsEvents = true;
    reader.attach(app, true);
    DataManSystem system = usb(reader);
    system.setOnStatusEventArrivedListener(new DataManSystem_OnStatusEventArrivedListenerImplementor());
    system.setOnTrainingResultArrivedListener(new DataManSystem_OnTrainingResultArrivedListenerImplementor());
    system.setOnHeartbeatResponseMissedListener(new DataManSystem_OnHeartbeatResponseMissedListenerImplementor());
    // With a 200 ms heartbeat and the fixture silenced, the one-second sleep spans about five
    // intervals, enough for at least one missed heartbeat.
    system.setHeartbeatInterval(200);
    system.connect();
    system.sendCommand("TRIGGER ON");
    // Silenced only after the trigger, so the status and training events from the trigger are
    // still sent before replies stop.
    reader.silent = true;
    Thread.sleep(1000);
    system.disconnect();
    List<String> log = new CopyOnWriteArrayList<>();
    ShadowLog.getLogsForTag("mono").forEach(l -> log.add(l.msg));
    // The implementor listeners are expected to log each callback under the "mono" tag as the
    // method name followed by its arguments in brackets, so the payloads are checked through
    // ShadowLog.
    assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("n_onStatusEventArrived [") && l.endsWith("<event>trigger</event>]")));
    assertTrue(log.stream().anyMatch(l -> l.contains("n_onTrainingResultArrived [") && l.endsWith("<training>good</training>]")));
    assertTrue(log.stream().anyMatch(l -> l.contains("n_onHeartbeatResponseMissed [")));
  }

  @Test
  public void connectErrors() {
    UsbReader noEndpoints = new UsbReader(false);
    noEndpoints.attach(app, true);
    assertEquals("Endpoints not found.", connectError(noEndpoints));
    UsbReader noPermission = new UsbReader(true);
    noPermission.attach(app, false);
    assertEquals("Permission denied for the device.", connectError(noPermission));
  }

  // Returns the exception message, or "connected" when connect succeeds, so a failed assertion
  // shows which outcome actually happened.
  String connectError(UsbReader reader) {
    try {
      usb(reader).connect();
      return "connected";
    } catch (Exception e) {
      return e.getMessage();
    }
  }
}
