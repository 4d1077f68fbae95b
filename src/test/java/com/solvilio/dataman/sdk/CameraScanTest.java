/*
 * Drives the camera DataManSystem end to end through DMCC commands under Robolectric, with the
 * camera fed from a PNG scene file named by a system property. Before each test, connect builds
 * the system on a fresh activity, records every listener event as a string starting with its kind
 * (read, xml, stats, image, svg, live), and restores the default configuration. After each test,
 * disconnect clears the scene. The static helpers qr, scene, run, until and untilFound are also
 * used by CameraPreviewOptionsTest to build scenes and to advance the main looper and real time
 * together while results come in.
 */
package com.solvilio.dataman.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.manateeworks.MWOverlay;
import com.manateeworks.cameramanager.SolvilioCameraManager;

import norriro.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
    // Each code takes its own 260 by 260 square, so three texts give a 780 by 260 image.
    BufferedImage image = new BufferedImage(260 * texts.length, 260, BufferedImage.TYPE_INT_RGB);
    for (int i = 0; i < texts.length; i++) {
      BitMatrix m = new QRCodeWriter().encode(texts[i], BarcodeFormat.QR_CODE, 260, 260);
      for (int y = 0; y < 260; y++) {
        for (int x = 0; x < 260; x++) {
          // The column is offset by i*260 so code i lands in its own square; set bits become black
          // and the rest white.
          image.setRGB(i * 260 + x, y, m.get(x, y) ? 0 : 0xffffff);
        }
      }
    }
    return image;
  }

  public static String scene(BufferedImage image) throws Exception {
    // The scene property takes a file path, so the image goes to a temp file that deleteOnExit
    // removes when the JVM ends.
    File file = File.createTempFile("scene", ".png");
    file.deleteOnExit();
    ImageIO.write(image, "png", file);
    return file.getPath();
  }

  @Before
  public void connect() throws Exception {
    BaseActivity activity = CameraSystemTest.phoneWithCamera();
    system = DataManSystem.createDataManSystemForCamera(activity, 0, 0, null);
    // Event strings have the form "read <id> <text>": the kind comes first, so reads() and waitFor
    // can match on a prefix and the id sits at index 1 after splitting on spaces.
    system.setOnReadStringArrivedListener((s, id, text) -> events.add("read " + id + " " + text));
    system.setOnXmlResultArrivedListener((s, id, xml) -> events.add("xml " + id + " " + xml));
    system.setOnXmlStatisticsArrivedListener((s, xml) -> events.add("stats " + xml));
    // Gives "image <id> true WxH" for a bitmap and "image <id> false" for null, so tests can match
    // the size with a regular expression.
    system.setOnImageArrivedListener((s, id, image) -> events.add("image " + id + " " + (image != null)
        + (image != null ? " " + image.getWidth() + "x" + image.getHeight() : "")));
    system.setOnImageGraphicsArrivedListener((s, id, svg) -> events.add("svg " + id + " " + svg));
    system.setOnLiveImageArrivedListener((s, image) -> events.add("live " + (image != null)
        + (image != null ? " " + image.getWidth() + "x" + image.getHeight() : "")));
    system.connect();
    // Restoring defaults here keeps each test independent of settings left over from the last one;
    // every test treats status 0 as success.
    assertEquals(0, system.sendCommand("CONFIG.DEFAULT").getStatus());
  }

  @After
  public void disconnect() throws Exception {
    system.disconnect();
    System.clearProperty(SolvilioCameraManager.SCENE_PROPERTY);
  }

  List<String> reads() {
    return events.stream().filter(e -> e.startsWith("read ")).collect(java.util.stream.Collectors.toList());
  }

  int send(String command) throws Exception {
    return system.sendCommand(command).getStatus();
  }

  /** Lets the scanner run for a while, its clock included. */
  static void run(int millis) throws Exception {
    // Time advances in 50 ms steps, on the looper clock and in real time alike. Any remainder is
    // dropped: run(120) steps twice, for 100 ms, and run(40) does nothing.
    for (int i = 0; i < millis / 50; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(50);
    }
  }

  /** Lets the scanner run until the condition holds, ten seconds at most. */
  static void until(java.util.function.BooleanSupplier condition) throws Exception {
    // At most 200 rounds of run(50), which is 10 s. A timeout returns quietly, leaving the
    // caller's assertion to fail.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      run(50);
    }
  }

  /** Lets the scanner run until it has found a code in a frame. */
  static void untilFound() throws Exception {
    // Resetting first means a location left from an earlier frame or test doesn't count as a find;
    // the run(200) afterwards gives the found frame time to pass through.
    MWOverlay.locations = null;
    until(() -> MWOverlay.locations != null);
    run(200);
  }

  void waitFor(String prefix) throws Exception {
    // Polls in 25 ms steps for up to 200 rounds, which is 5 s. The assert message lists every
    // event, so a failure shows what did arrive.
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
    // The id of the first read ties the svg, image and xml events of the same result to it.
    String id = read.split(" ")[1];
    waitFor("svg " + id);
    waitFor("image " + id + " true");
    waitFor("xml " + id);
    assertTrue(events.stream().anyMatch(e -> e.startsWith("xml " + id) && e.contains("GOOD READ") && e.contains("QR")));
    assertTrue(events.stream().anyMatch(e -> e.startsWith("stats") && e.contains("<good_reads>1</good_reads>")));
    assertTrue(events.stream().anyMatch(e -> e.startsWith("svg " + id) && e.contains("<svg") && e.contains("polygon")
        && e.contains("PALLET-0042")));
  }

  @Test
  public void twoCodesComeJoinedInOneResult() throws Exception {
    System.setProperty(SolvilioCameraManager.SCENE_PROPERTY, scene(qr("LEFT-1", "RIGHT-2")));
    assertEquals(0, system.sendCommand("SET DECODER.CODES-NUMBER 2").getStatus());
    assertEquals(0, system.sendCommand("SET DECODER.MAX-QR-MAXI-AZTEC 2").getStatus());
    assertEquals(0, system.sendCommand("TRIGGER ON").getStatus());
    waitFor("read ");
    // Both codes come in one read string, left code first, joined by CRLF.
    assertTrue(events.toString(), events.stream().anyMatch(e -> e.endsWith(" LEFT-1\r\nRIGHT-2")));
  }

  @Test
  public void triggerOffGivesANoRead() throws Exception {
    assertEquals(0, system.sendCommand("SET DATA.RESULT-TYPE 3").getStatus());
    assertEquals(0, system.sendCommand("TRIGGER ON").getStatus());
    // Runs what is already posted to the main looper, so the trigger is under way before TRIGGER
    // OFF ends it; the result is a BAD READ that the statistics count.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, system.sendCommand("TRIGGER OFF").getStatus());
    waitFor("xml ");
    waitFor("read ");
    assertTrue(events.stream().anyMatch(e -> e.startsWith("xml ") && e.contains("BAD READ") && e.contains("<bad_reads>1</bad_reads>")));
  }

  @Test
  public void triggerTimeoutGivesANoRead() throws Exception {
    // No scene is set in this test, so nothing is found and the 300 ms timeout ends the trigger.
    // The no-read comes as an empty read string, which leaves a trailing space after the id.
    assertEquals(0, send("SET TRIGGER.TIMEOUT 300"));
    assertEquals(0, send("SET DATA.RESULT-TYPE 3"));
    assertEquals(0, send("TRIGGER ON"));
    waitFor("xml ");
    waitFor("read ");
    assertTrue(events.stream().anyMatch(e -> e.startsWith("xml ") && e.contains("BAD READ")));
    assertTrue(events.stream().anyMatch(e -> e.startsWith("read ") && e.endsWith(" ")));
  }

  @Test
  public void multiCodeCountsPerGroupAndRereads() throws Exception {
    // one code of the QR group at most: the second is dropped, and TRIGGER OFF sends what was read
    System.setProperty(SolvilioCameraManager.SCENE_PROPERTY, scene(qr("A-1", "B-2")));
    assertEquals(0, send("SET DATA.RESULT-TYPE 1"));
    assertEquals(0, send("SET DECODER.CODES-NUMBER 2"));
    assertEquals(0, send("SET DECODER.ALLOW-PARTIAL ON"));
    assertEquals(0, send("TRIGGER ON"));
    untilFound();
    System.clearProperty(SolvilioCameraManager.SCENE_PROPERTY); // frames decoded before the cancel are through
    run(300);
    assertEquals(0, send("TRIGGER OFF"));
    waitFor("read ");
    assertEquals(events.toString(), 1, reads().size());
    // Which of the two codes is kept isn't fixed, so the pattern accepts either.
    assertTrue(events.toString(), reads().get(0).matches("read \\d+ (A-1|B-2)"));

    // rereads not checked (0): the same code read twice fills the read
    events.clear();
    // Leaves half a second between the last result and the next trigger.
    run(500);
    System.setProperty(SolvilioCameraManager.SCENE_PROPERTY, scene(qr("SAME")));
    assertEquals(0, send("SET DECODER.MAX-QR-MAXI-AZTEC 2"));
    assertEquals(0, send("TRIGGER ON"));
    waitFor("read ");
    assertTrue(events.toString(), reads().get(0).endsWith(" SAME\r\nSAME"));

    // a reread within the last result is dropped
    events.clear();
    run(500);
    assertEquals(0, send("SET DECODER.REREAD 1"));
    assertEquals(0, send("TRIGGER ON"));
    untilFound();
    run(300); // later frames read the same code again
    System.clearProperty(SolvilioCameraManager.SCENE_PROPERTY);
    run(300);
    assertEquals(0, send("TRIGGER OFF"));
    waitFor("read ");
    assertTrue(events.toString(), reads().get(0).endsWith(" SAME"));
  }

  @Test
  public void codeLengthRange() throws Exception {
    // A Code 128 symbol of the 5 characters SHORT, drawn at 400 by 120 inside a white border of 20
    // pixels in a 440 by 160 image.
    BitMatrix m = new com.google.zxing.oned.Code128Writer().encode("SHORT", BarcodeFormat.CODE_128, 400, 120);
    BufferedImage image = new BufferedImage(440, 160, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < 160; y++) {
      for (int x = 0; x < 440; x++) {
        // Pixels inside the border map back to the matrix by subtracting the 20 pixel offset.
        image.setRGB(x, y, x >= 20 && x < 420 && y >= 20 && y < 140 && m.get(x - 20, y - 20) ? 0 : 0xffffff);
      }
    }
    System.setProperty(SolvilioCameraManager.SCENE_PROPERTY, scene(image));
    assertEquals(0, send("SET DATA.RESULT-TYPE 1"));
    // The length range set here leaves out SHORT, so the trigger ends in an empty read; after
    // CONFIG.DEFAULT the same scene reads SHORT.
    assertEquals(0, send("SET C128.CODE-LENGTH 1 6 20"));
    assertEquals(0, send("TRIGGER ON"));
    run(500);
    assertEquals(0, send("TRIGGER OFF"));
    waitFor("read ");
    assertTrue(events.toString(), reads().get(0).endsWith(" "));
    events.clear();
    run(500);
    assertEquals(0, send("CONFIG.DEFAULT"));
    assertEquals(0, send("TRIGGER ON"));
    waitFor("read ");
    assertTrue(events.toString(), reads().get(0).endsWith(" SHORT"));
  }

  @Test
  public void imageFormatBmp() throws Exception {
    System.setProperty(SolvilioCameraManager.SCENE_PROPERTY, scene(qr("BMP-1")));
    assertEquals(0, send("SET IMAGE.FORMAT 0"));
    assertEquals(0, send("SET IMAGE.SIZE 0"));
    assertEquals(0, send("SET DATA.RESULT-TYPE 9"));
    assertEquals(0, send("TRIGGER ON"));
    waitFor("image ");
    // With these image settings, the image event must report a width of 720; the height is left
    // open.
    assertTrue(events.toString(), events.stream().anyMatch(e -> e.matches("image \\d+ true 720x\\d+")));
  }

  @Test
  public void loadedImageIsScanned() throws Exception {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(qr("LOADED-7"), "png", png);
    byte[] bytes = png.toByteArray();
    // The byte count in the command must match the payload sent after it. The exact length gives
    // status 0 and a read of LOADED-7, while one more byte than sent gives 102.
    assertEquals(0, system.sendCommand("IMAGE.LOAD " + bytes.length, bytes).getStatus());
    waitFor("read ");
    assertTrue(events.toString(), events.stream().anyMatch(e -> e.endsWith(" LOADED-7")));
    assertEquals(102, system.sendCommand("IMAGE.LOAD " + (bytes.length + 1), bytes).getStatus());
  }

  /** The width of the preview's last frame. */
  static Object lastFrameWidth() throws Exception {
    // The field is private and static, so reflection with a null target is the only way to read
    // it.
    java.lang.reflect.Field f = PartialView.class.getDeclaredField("theLastFrameWidth");
    f.setAccessible(true);
    return f.get(null);
  }

  @Test
  public void liveImageIsSent() throws Exception {
    System.setProperty(SolvilioCameraManager.SCENE_PROPERTY, scene(qr("LIVE")));
    assertEquals(0, system.sendCommand("SET LIVEIMG.MODE 1").getStatus());
    // Waits up to 80 steps of 50 ms, which is 4 s, for a preview frame 1280 wide before asking for
    // a live image.
    for (int i = 0; i < 80 && !Integer.valueOf(1280).equals(lastFrameWidth()); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(50);
    }
    // With 50 the command succeeds and a live image 720 wide arrives; the same command with 500 is
    // refused with 102.
    assertEquals(0, system.sendCommand("LIVEIMG.SEND 0 1 50").getStatus());
    waitFor("live true 720x");
    assertEquals(102, system.sendCommand("LIVEIMG.SEND 0 1 500").getStatus());
    // The scanner dialog stays open while live mode is on, and it closes within 100 ms of SET
    // LIVEIMG.MODE 0.
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertEquals(0, send("SET LIVEIMG.MODE 0"));
    run(100);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }
}
