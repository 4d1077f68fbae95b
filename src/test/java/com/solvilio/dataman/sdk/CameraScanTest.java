package com.solvilio.dataman.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.manateeworks.cameramanager.SolvilioCameraManager;

import norriro.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CameraScanTest {
  final List<String> events = new CopyOnWriteArrayList<>();
  DataManSystem system;

  /** An image with QR codes of the texts side by side. */
  public static BufferedImage qr(String... texts) throws Exception {
    BufferedImage image = new BufferedImage(260 * texts.length, 260, BufferedImage.TYPE_INT_RGB);
    for (int i = 0; i < texts.length; i++) {
      BitMatrix m = new QRCodeWriter().encode(texts[i], BarcodeFormat.QR_CODE, 260, 260);
      for (int y = 0; y < 260; y++) {
        for (int x = 0; x < 260; x++) {
          image.setRGB(i * 260 + x, y, m.get(x, y) ? 0 : 0xffffff);
        }
      }
    }
    return image;
  }

  public static String scene(BufferedImage image) throws Exception {
    File file = File.createTempFile("scene", ".png");
    file.deleteOnExit();
    ImageIO.write(image, "png", file);
    return file.getPath();
  }

  @Before
  public void connect() throws Exception {
    BaseActivity activity = CameraSystemTest.phoneWithCamera();
    system = DataManSystem.createDataManSystemForCamera(activity, 0, 0, null);
    system.setOnReadStringArrivedListener((s, id, text) -> events.add("read " + id + " " + text));
    system.setOnXmlResultArrivedListener((s, id, xml) -> events.add("xml " + id + " " + xml));
    system.setOnXmlStatisticsArrivedListener((s, xml) -> events.add("stats " + xml));
    system.setOnImageArrivedListener((s, id, image) -> events.add("image " + id + " " + (image != null)));
    system.setOnImageGraphicsArrivedListener((s, id, svg) -> events.add("svg " + id + " " + svg));
    system.setOnLiveImageArrivedListener((s, image) -> events.add("live " + (image != null)));
    system.connect();
    assertEquals(0, system.sendCommand("CONFIG.DEFAULT").getStatus());
  }

  @After
  public void disconnect() throws Exception {
    system.disconnect();
    System.clearProperty(SolvilioCameraManager.SCENE_PROPERTY);
  }

  void waitFor(String prefix) throws Exception {
    for (int i = 0; i < 200 && events.stream().noneMatch(e -> e.startsWith(prefix)); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
      Thread.sleep(25);
    }
    assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith(prefix)));
  }

  @Test
  public void triggerReadsTheQrCodeInTheScene() throws Exception {
    System.setProperty(SolvilioCameraManager.SCENE_PROPERTY, scene(qr("PALLET-0042")));
    assertEquals(0, system.sendCommand("SET DATA.RESULT-TYPE 31").getStatus());
    assertEquals(0, system.sendCommand("TRIGGER ON").getStatus());
    waitFor("read ");
    String read = events.stream().filter(e -> e.startsWith("read ")).findFirst().get();
    assertTrue(read, read.endsWith(" PALLET-0042"));
    String id = read.split(" ")[1];
    waitFor("svg " + id);
    waitFor("image " + id + " true");
    waitFor("xml " + id);
    assertTrue(events.stream().anyMatch(e -> e.startsWith("xml " + id) && e.contains("GOOD READ") && e.contains("QR")));
    assertTrue(events.stream().anyMatch(e -> e.startsWith("stats") && e.contains("<good_reads>1</good_reads>")));
  }

  @Test
  public void twoCodesComeJoinedInOneResult() throws Exception {
    System.setProperty(SolvilioCameraManager.SCENE_PROPERTY, scene(qr("LEFT-1", "RIGHT-2")));
    assertEquals(0, system.sendCommand("SET DECODER.CODES-NUMBER 2").getStatus());
    assertEquals(0, system.sendCommand("SET DECODER.MAX-QR-MAXI-AZTEC 2").getStatus());
    assertEquals(0, system.sendCommand("TRIGGER ON").getStatus());
    waitFor("read ");
    assertTrue(events.toString(), events.stream().anyMatch(e -> e.endsWith(" LEFT-1\r\nRIGHT-2")));
  }

  @Test
  public void triggerOffGivesANoRead() throws Exception {
    assertEquals(0, system.sendCommand("SET DATA.RESULT-TYPE 3").getStatus());
    assertEquals(0, system.sendCommand("TRIGGER ON").getStatus());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, system.sendCommand("TRIGGER OFF").getStatus());
    waitFor("xml ");
    waitFor("read ");
    assertTrue(events.stream().anyMatch(e -> e.startsWith("xml ") && e.contains("BAD READ")));
  }

  @Test
  public void loadedImageIsScanned() throws Exception {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(qr("LOADED-7"), "png", png);
    byte[] bytes = png.toByteArray();
    assertEquals(0, system.sendCommand("IMAGE.LOAD " + bytes.length, bytes).getStatus());
    waitFor("read ");
    assertTrue(events.toString(), events.stream().anyMatch(e -> e.endsWith(" LOADED-7")));
    assertEquals(102, system.sendCommand("IMAGE.LOAD " + (bytes.length + 1), bytes).getStatus());
  }

  @Test
  public void liveImageIsSent() throws Exception {
    System.setProperty(SolvilioCameraManager.SCENE_PROPERTY, scene(qr("LIVE")));
    assertEquals(0, system.sendCommand("SET LIVEIMG.MODE 1").getStatus());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertEquals(0, system.sendCommand("LIVEIMG.SEND 0 1 50").getStatus());
    waitFor("live true");
    assertEquals(102, system.sendCommand("LIVEIMG.SEND 0 1 500").getStatus());
  }
}
