package com.garravan.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.solvilio.dataman.sdk.CameraSystemTest;
import com.solvilio.dataman.sdk.DataManSystem;

import norriro.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The SDK's example: a DataManSystem over the phone camera in an activity of the app (camera
 * permission granted, a battery broadcast present, as on a phone), sending the DMCC commands that
 * the property dmcc.commands gives (separated by ';') and printing each response and each event.
 * The camera sees the image file that the property camera.scene names. Run by JUnitCore (see the
 * README), not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
  @Test
  public void run() throws Exception {
    RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, 85).putExtra(BatteryManager.EXTRA_SCALE, 100));
    BaseActivity activity = CameraSystemTest.phoneWithCamera();

    DataManSystem system = DataManSystem.createDataManSystemForCamera(activity, 0, 0, null);
    system.setOnSystemWentOnlineListener(s -> print("online"));
    system.setOnSystemWentOfflineListener(s -> print("offline"));
    system.setOnDisconnectedListener(s -> print("disconnected"));
    system.setOnResponseReceivedListener((s, r) -> print("response " + r.getResponseId() + " [" + r.getStatus() + "] " + r.getPayLoad()));
    system.setOnReadStringArrivedListener((s, id, text) -> print("read string " + id + ": " + text));
    system.setOnXmlResultArrivedListener((s, id, xml) -> print("xml result " + id + ":\n" + xml));
    system.setOnXmlStatisticsArrivedListener((s, xml) -> print("xml statistics:\n" + xml));
    system.setOnImageArrivedListener((s, id, image) -> print("image " + id + ": " + image.getWidth() + "x" + image.getHeight()));
    system.setOnImageGraphicsArrivedListener((s, id, svg) -> print("image graphics " + id + ":\n" + svg));
    system.setOnLiveImageArrivedListener((s, image) -> print("live image: " + image.getWidth() + "x" + image.getHeight()));
    system.setOnOffProtocolByteReceivedListener((s, b) -> print("off-protocol byte " + (b & 0xff)));
    system.connect();
    for (String command : System.getProperty("dmcc.commands", "GET DEVICE.TYPE").split(";")) {
      if (command.trim().isEmpty()) {
        continue;
      }
      print("> " + command.trim());
      system.sendCommand(command.trim());
      for (int i = 0; i < 20; i++) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(50);
      }
    }
    system.disconnect();
  }

  private static void print(String line) {
    System.out.println(line);
  }
}
