/*
 * Stand-in for a barcode reader on USB (a device; none can be had here), on Robolectric's own USB
 * host: a UsbDevice with a CDC comm interface and a CDC data interface (bulk IN and bulk OUT),
 * attached through ShadowUsbManager with or without permission. It reads the DMCC commands written
 * to it and answers each in DMCC's response form with no error; after TRIGGER ON it sends, under one
 * result id, what the result type that SET DATA.RESULT-TYPE last set asks for (1 until then): 1 the
 * read string of its setting readString, 2 an XML result with that string as a good Code 128 read,
 * 8 a blank JPEG image. Settings: sendsEvents has it also send a status-event frame and
 * a training-result frame after TRIGGER ON; silent has it answer nothing; refused names a command
 * (its first words, such as "SET LIGHT.INTERNAL-ENABLE") that it answers as an invalid command (101).
 * Plugging it in and out sends the host's attached and detached broadcasts.
 * ShadowUsbReaderConnection carries the bulk transfers to and from it.
 */
package com.solvilio.dataman.sdk.usbreader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UsbReader {
  private static final Pattern COMMAND = Pattern.compile("\\|\\|\\d*(?::(\\d+))?>([^\\r]*)\\r\\n");
  static volatile UsbReader attached;

  public volatile String readString = "USB-READ";
  public volatile boolean sendsEvents = false;
  public volatile boolean silent = false;
  public volatile String refused = null;
  private final UsbDevice device;
  private final StringBuilder fromHost = new StringBuilder();
  private final ByteArrayOutputStream toHost = new ByteArrayOutputStream();
  private int resultId = 0;
  private int resultType = 1;
  private boolean open = false;

  /** A reader whose device has the CDC data endpoints or not. */
  public UsbReader(boolean withDataEndpoints) {
    UsbInterface comm = new UsbInterface(0, 0, "comm", UsbConstants.USB_CLASS_COMM, 2, 1);
    comm.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 16, 10)});
    UsbInterface data = new UsbInterface(1, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
    data.setEndpoints(withDataEndpoints
        ? new UsbEndpoint[] {new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
            new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)}
        : new UsbEndpoint[0]);
    UsbConfiguration configuration = new UsbConfiguration(1, "reader", 0x80, 50);
    configuration.setInterfaces(new UsbInterface[] {comm, data});
    device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x0042, UsbConstants.USB_CLASS_PER_INTERFACE,
        0, 0, "Stand-in", "USB reader", "1.0", new UsbConfiguration[] {configuration}, "0001",
        false, false, false, false, false).build(new IUsbSerialReader.Stub() {
          @Override
          public String getSerial(String packageName) {
            return "0001";
          }
        });
  }

  public UsbDevice getDevice() {
    return device;
  }

  /** Plugs the reader in, with or without the app's permission for it. */
  public void attach(Context context, boolean permission) {
    attached = this;
    shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, permission);
    context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
  }

  public void detach(Context context) {
    shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
    closed();
    context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
  }

  synchronized void opened() {
    open = true;
    fromHost.setLength(0);
    toHost.reset();
  }

  synchronized void closed() {
    open = false;
    notifyAll();
  }

  /** Bytes the host writes to the bulk OUT endpoint. */
  synchronized void received(byte[] data, int offset, int length) {
    fromHost.append(new String(data, offset, length, StandardCharsets.ISO_8859_1));
    Matcher m = COMMAND.matcher(fromHost);
    int used = 0;
    while (m.find()) {
      used = m.end();
      answer(m.group(1), m.group(2).trim());
    }
    fromHost.delete(0, used);
  }

  private void answer(String id, String command) {
    if (silent) {
      return;
    }
    String upper = command.toUpperCase();
    String payload = upper.equals("GET DEVICE.TYPE") ? "USB reader" : "";
    boolean refuse = refused != null && upper.startsWith(refused.toUpperCase());
    send("||0" + (id == null ? "" : ":" + id) + (refuse ? "[101]" : "[0]" + payload) + "\r\n");
    if (!refuse && upper.startsWith("SET DATA.RESULT-TYPE ")) {
      resultType = Integer.parseInt(upper.substring(21).trim());
    }
    if (upper.equals("TRIGGER ON")) {
      resultId++;
      if ((resultType & 1) != 0) {
        send("||::" + resultId + "[1]" + readString + "\r\n");
      }
      if ((resultType & 2) != 0) {
        frame(2, ("<?xml version=\"1.0\"?>\r\n<result id=\"" + resultId + "\" image_id=\"" + resultId + "\" version=\"1\">\r\n"
            + "<general>\r\n<status>GOOD READ</status>\n<full_string encoding=\"base64\">"
            + Base64.getEncoder().encodeToString(readString.getBytes(StandardCharsets.UTF_8)) + "</full_string>\n"
            + "<symbology>Code 128</symbology>\n</general>\n</result>\n").getBytes(StandardCharsets.UTF_8));
      }
      if ((resultType & 8) != 0) {
        Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        frame(4, jpeg.toByteArray());
      }
      if (sendsEvents) {
        frame(6, "<event>trigger</event>".getBytes(StandardCharsets.US_ASCII));
        frame(7, "<training>good</training>".getBytes(StandardCharsets.US_ASCII));
      }
    }
  }

  private void frame(int kind, byte[] bytes) {
    send("||::" + resultId + "[" + kind + "]" + bytes.length + "\r\n");
    toHost.writeBytes(bytes);
  }

  private void send(String text) {
    toHost.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    notifyAll();
  }

  /** Bytes the host reads from the bulk IN endpoint: waits up to the timeout (0: until some come); -1 once closed. */
  synchronized int take(byte[] buffer, int offset, int length, int timeout) {
    long end = System.currentTimeMillis() + timeout;
    while (open && toHost.size() == 0) {
      long left = timeout == 0 ? 0 : end - System.currentTimeMillis();
      if (timeout != 0 && left <= 0) {
        return -1;
      }
      try {
        wait(left);
      } catch (InterruptedException e) {
        return -1;
      }
    }
    if (!open) {
      return -1;
    }
    byte[] all = toHost.toByteArray();
    int n = Math.min(length, all.length);
    System.arraycopy(all, 0, buffer, offset, n);
    toHost.reset();
    toHost.writeBytes(Arrays.copyOfRange(all, n, all.length));
    return n;
  }
}
