/*
 * Turns a byte-stream connector into blocking command calls plus events. sendCommand writes a
 * framed command with a fresh id and waits on the shared lock until the reading thread files a
 * reply under that id; everything else the reader sends goes to the registered listeners.
 * pendingCommands, responses and the received buffer are shared by caller, reading and heartbeat
 * threads and touched only under lock. connect must come first, and going offline wakes every
 * waiting sender so it fails at once.
 */
package com.solvilio.dataman.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * A reader that speaks DMCC over a connector (the phone camera, a USB reader). It sends commands
 * and returns their responses, and a reading thread parses what the reader sends: command
 * responses ||0:id[status]text\r\n (or with a length and bytes), results ||::id[kind]... (or
 * ||::id:n[kind]... with the length of what follows, the framing it sets on connect) and bytes
 * outside any frame, each raised as an event to its listener.
 */
public class DataManSystem {
  private static final String VERSION = "1.0.0";
  /**
   * Milliseconds, used both for connecting and for each command's wait for its reply.
   */
  private static final int COMMAND_TIMEOUT = 10000;

  public interface OnDisconnectedListener {
    void onDisconnected(DataManSystem system);
  }

  public interface OnHeartbeatResponseMissedListener {
    void onHeartbeatResponseMissed(DataManSystem system);
  }

  public interface OnImageArrivedListener {
    void onImageArrived(DataManSystem system, int resultId, Bitmap image);
  }

  public interface OnImageGraphicsArrivedListener {
    void onImageGraphicsArrived(DataManSystem system, int resultId, String graphics);
  }

  public interface OnLiveImageArrivedListener {
    void onLiveImageArrived(DataManSystem system, Bitmap image);
  }

  public interface OnOffProtocolByteReceivedListener {
    void onOffProtocolByteReceived(DataManSystem system, byte b);
  }

  public interface OnReadStringArrivedListener {
    void onReadStringArrived(DataManSystem system, int resultId, String readString);
  }

  public interface OnResponseReceivedListener {
    void onResponseReceived(DataManSystem system, DmccResponse response);
  }

  public interface OnStatusEventArrivedListener {
    void onStatusEventArrived(DataManSystem system, String event);
  }

  public interface OnSystemWentOfflineListener {
    void onSystemWentOffline(DataManSystem system);
  }

  public interface OnSystemWentOnlineListener {
    void onSystemWentOnline(DataManSystem system);
  }

  public interface OnTrainingResultArrivedListener {
    void onTrainingResultArrived(DataManSystem system, String result);
  }

  public interface OnXmlResultArrivedListener {
    void onXmlResultArrived(DataManSystem system, int resultId, String xml);
  }

  public interface OnXmlStatisticsArrivedListener {
    void onXmlStatisticsArrived(DataManSystem system, String xml);
  }

  final SystemConnectorBase connector;
  private final Object lock = new Object();
  /**
   * Commands awaiting a reply, keyed by id, trimmed and uppercased. parseOne reads this to spot a
   * LIVEIMG.SEND reply, and responseArrived files only replies whose id is still here.
   */
  private final Map<Integer, String> pendingCommands = new HashMap<>();
  /**
   * Replies filed for waiting senders; each sender removes its own.
   */
  private final Map<Integer, DmccResponse> responses = new HashMap<>();
  /**
   * Bytes read but not yet parsed; a partial frame stays here until the rest arrives.
   */
  private final ByteArrayOutputStream received = new ByteArrayOutputStream();
  /**
   * Starts at 1 and only grows; incremented under lock.
   */
  private int nextCommandId = 1;
  /**
   * volatile because reader, heartbeat and caller threads all poll it; it is cleared only in
   * wentOffline, under lock.
   */
  private volatile boolean online = false;
  private Thread readingThread;
  private Thread heartbeatThread;
  private int heartbeatInterval = 0;

  private OnDisconnectedListener onDisconnectedListener;
  private OnHeartbeatResponseMissedListener onHeartbeatResponseMissedListener;
  private OnImageArrivedListener onImageArrivedListener;
  private OnImageGraphicsArrivedListener onImageGraphicsArrivedListener;
  private OnLiveImageArrivedListener onLiveImageArrivedListener;
  private OnOffProtocolByteReceivedListener onOffProtocolByteReceivedListener;
  private OnReadStringArrivedListener onReadStringArrivedListener;
  private OnResponseReceivedListener onResponseReceivedListener;
  private OnStatusEventArrivedListener onStatusEventArrivedListener;
  private OnSystemWentOfflineListener onSystemWentOfflineListener;
  private OnSystemWentOnlineListener onSystemWentOnlineListener;
  private OnTrainingResultArrivedListener onTrainingResultArrivedListener;
  private OnXmlResultArrivedListener onXmlResultArrivedListener;
  private OnXmlStatisticsArrivedListener onXmlStatisticsArrivedListener;

  DataManSystem(SystemConnectorBase connector) {
    this.connector = connector;
  }

  /**
   * A reader over the phone camera of the activity: camera mode (0 back camera, 1 back camera with
   * light, 2 active aimer, 3 front camera), the preview options' bits, and the view group that holds
   * the preview (null: a full-screen scanner).
   */
  public static DataManSystem createDataManSystemForCamera(Activity activity, int cameraMode, int previewOptions,
                                                          ViewGroup cameraContainer) {
    CameraConnector camera = new CameraConnector(activity, cameraMode, previewOptions);
    camera.setCameraContainer(cameraContainer);
    return new DataManSystem(camera);
  }

  /** A reader on a USB device (CDC). */
  public static DataManSystem createDataManSystemForUsbDevice(Context context, UsbDevice device) {
    return new DataManSystem(new UsbConnector(context, device));
  }

  public static String getVersion() {
    return VERSION;
  }

  public boolean isConnected() {
    return online;
  }

  /**
   * Sends a heartbeat every interval (ms) while connected, each answered within the interval or
   * reported missed; 0 sends none.
   */
  public void setHeartbeatInterval(int interval) {
    heartbeatInterval = interval;
  }

  /** Connects, goes online and sets the framing of results that the reading thread parses. */
  public void connect() throws Exception {
    connector.connect(COMMAND_TIMEOUT);
    // Clearing after the connector connects drops bytes, pending ids and replies left from an
    // earlier session; nextCommandId keeps counting.
    synchronized (lock) {
      received.reset();
      pendingCommands.clear();
      responses.clear();
    }
    // Must be true before the reading thread starts, or readLoop exits at once.
    online = true;
    readingThread = new Thread(this::readLoop, "DataManSystem reader");
    readingThread.setDaemon(true);
    readingThread.start();
    if (onSystemWentOnlineListener != null) {
      onSystemWentOnlineListener.onSystemWentOnline(this);
    }
    // These need the reading thread already running, since each blocks until its reply is parsed.
    sendCommand("SET COM.DMCC-HEADER 1");
    sendCommand("SET COM.DMCC-RESPONSE 2");
    // Only an interval set before connect starts a heartbeat thread.
    if (heartbeatInterval > 0) {
      heartbeatThread = new Thread(this::heartbeatLoop, "DataManSystem heartbeat");
      heartbeatThread.setDaemon(true);
      heartbeatThread.start();
    }
  }

  public void disconnect() throws Exception {
    // A second call, or one after the connection dropped, does nothing.
    if (!online) {
      return;
    }
    try {
      // wentOffline runs even if the connector throws, so waiting senders are released and
      // listeners are told.
      connector.disconnect();
    } finally {
      wentOffline();
    }
  }

  public DmccResponse sendCommand(String command) throws Exception {
    return sendCommand(command, null);
  }

  /** Sends a command (and the bytes that follow it, for IMAGE.LOAD) and waits for its response. */
  public DmccResponse sendCommand(String command, byte[] data) throws Exception {
    return sendCommand(command, data, COMMAND_TIMEOUT);
  }

  private DmccResponse sendCommand(String command, byte[] data, int timeout) throws Exception {
    int id;
    // The id is registered before writing, so a reply that arrives before this thread starts
    // waiting is still filed.
    synchronized (lock) {
      id = nextCommandId++;
      // Normalised so parseOne's case-sensitive startsWith matches a command written as
      // liveimg.send.
      pendingCommands.put(id, command.trim().toUpperCase());
    }
    // ASCII frame ||:id>command CRLF; id 7 with GET DEVICE.TYPE gives ||:7>GET DEVICE.TYPE\r\n.
    byte[] frame = ("||:" + id + ">" + command + "\r\n").getBytes(StandardCharsets.US_ASCII);
    connector.write(frame, 0, frame.length);
    if (data != null) {
      connector.write(data, 0, data.length);
    }
    // The deadline is fixed once, so wakeups caused by other replies only recompute the time left.
    long end = System.currentTimeMillis() + timeout;
    synchronized (lock) {
      while (!responses.containsKey(id)) {
        long left = end - System.currentTimeMillis();
        // A timeout and going offline both surface as TimeoutException. The id is dropped so a
        // late reply is not filed.
        if (left <= 0 || !online) {
          pendingCommands.remove(id);
          throw new TimeoutException("No response to " + command);
        }
        lock.wait(left);
      }
      // Removing the reply keeps responses from growing.
      return responses.remove(id);
    }
  }

  private void heartbeatLoop() {
    while (online) {
      try {
        Thread.sleep(heartbeatInterval);
        if (online) {
          // A heartbeat waits at most one interval for its reply; a miss is reported, and the loop
          // goes on.
          sendCommand("GET DEVICE.TYPE", null, heartbeatInterval);
        }
      } catch (TimeoutException e) {
        if (online && onHeartbeatResponseMissedListener != null) {
          onHeartbeatResponseMissedListener.onHeartbeatResponseMissed(this);
        }
      } catch (Exception e) {
        return;
      }
    }
  }

  private void readLoop() {
    byte[] buffer = new byte[16384];
    while (online) {
      // A negative count means the connection ended; 0 means nothing arrived, and the loop reads
      // again.
      int n = connector.read(buffer, 0, buffer.length, 0);
      if (n < 0) {
        try {
          connector.disconnect(); // the connection ended under it (a reader unplugged)
        } catch (Exception e) {
          // it is gone already
        }
        wentOffline();
        return;
      }
      if (n > 0) {
        synchronized (lock) {
          received.write(buffer, 0, n);
        }
        // Parsing runs on this thread, so every listener runs here too, and a slow listener delays
        // all further input.
        parse();
      }
    }
  }

  private void wentOffline() {
    // The check and clear under lock let only one caller go offline, so listeners fire once even
    // if disconnect races the reading thread.
    synchronized (lock) {
      if (!online) {
        return;
      }
      online = false;
      // Wakes every waiting sender so each sees online false and fails without waiting out its
      // timeout.
      lock.notifyAll();
    }
    if (onSystemWentOfflineListener != null) {
      onSystemWentOfflineListener.onSystemWentOffline(this);
    }
    if (onDisconnectedListener != null) {
      onDisconnectedListener.onDisconnected(this);
    }
  }

  /** Takes every whole frame and off-protocol byte from what has arrived. */
  private void parse() {
    while (true) {
      byte[] data;
      synchronized (lock) {
        // Works on a copy so listeners run without holding lock.
        data = received.toByteArray();
      }
      if (data.length == 0) {
        return;
      }
      int used = parseOne(data);
      // 0 means the first frame is incomplete, so the loop waits for more bytes.
      if (used == 0) {
        return;
      }
      synchronized (lock) {
        // Drops the used bytes from the front and keeps the rest for the next round.
        byte[] all = received.toByteArray();
        received.reset();
        received.write(all, used, all.length - used);
      }
    }
  }

  /** Raises the event of the first frame or byte in data; the bytes it used, 0 if it is not whole. */
  private int parseOne(byte[] data) {
    // Anything not starting with || is passed on one byte at a time. A lone | is kept until the
    // next byte shows whether it begins a frame.
    if (data[0] != '|' || (data.length > 1 && data[1] != '|')) {
      if (onOffProtocolByteReceivedListener != null) {
        onOffProtocolByteReceivedListener.onOffProtocolByteReceived(this, data[0]);
      }
      return 1;
    }
    int open = indexOf(data, (byte) '[', 2);
    int close = open < 0 ? -1 : indexOf(data, (byte) ']', open);
    if (close < 0) {
      // With no [status] and more than 64 bytes buffered, the leading byte is passed on as
      // off-protocol and parsing resumes one byte later.
      return data.length > 64 ? offProtocol(data) : 0;
    }
    // The text between || and [, such as 0:7 or ::5:120.
    String header = new String(data, 2, open - 2, StandardCharsets.US_ASCII);
    int code;
    try {
      code = Integer.parseInt(new String(data, open + 1, close - open - 1, StandardCharsets.US_ASCII));
    } catch (NumberFormatException e) {
      return offProtocol(data);
    }
    boolean response = !header.startsWith(":");
    // A response header 0:7 gives parts [7] and id 7; a result header ::5:120 gives parts [5,
    // 120], id 5 and a header length of 120.
    String[] parts = (response ? header.substring(header.indexOf(':') + 1) : header.substring(2)).split(":", -1);
    int id = -1;
    int headerLength = -1;
    try {
      // A header with no colon or an empty id leaves id at -1.
      if (header.contains(":") && !parts[0].isEmpty()) {
        id = Integer.parseInt(parts[0]);
      }
      if (!response && parts.length > 1) {
        headerLength = Integer.parseInt(parts[1]);
      }
    } catch (NumberFormatException e) {
      return offProtocol(data);
    }
    boolean withLength;
    if (response) {
      String command;
      synchronized (lock) {
        command = pendingCommands.get(id);
      }
      // Only a successful LIVEIMG.SEND reply carries a byte count on its first line, followed by
      // that many bytes.
      withLength = command != null && command.startsWith("LIVEIMG.SEND") && code == 0;
    } else {
      // Every result kind except a read string uses that same count-line framing.
      withLength = code != DmccResponseStatusCode.READ_STRING.getValue();
    }
    byte[] payload;
    int used;
    if (headerLength >= 0 && !withLength) {
      // a read string whose length the header gives: it may hold CRLFs of its own
      if (data.length < close + 1 + headerLength) {
        return 0;
      }
      int end = close + 1 + headerLength;
      // A trailing CRLF counted in the length is cut from the payload but still consumed; length 7
      // over ABCDE\r\n yields ABCDE and uses the bytes up to close + 8.
      payload = Arrays.copyOfRange(data, close + 1, end >= close + 3 && data[end - 2] == '\r' && data[end - 1] == '\n' ? end - 2 : end);
      used = end;
    } else {
      int lineEnd = indexOfCrLf(data, close + 1);
      if (lineEnd < 0) {
        return 0;
      }
      if (withLength) {
        int length;
        try {
          length = Integer.parseInt(new String(data, close + 1, lineEnd - close - 1, StandardCharsets.US_ASCII).trim());
        } catch (NumberFormatException e) {
          return offProtocol(data);
        }
        // Waits until the count line, its CRLF and all the counted bytes have arrived.
        if (data.length < lineEnd + 2 + length) {
          return 0;
        }
        // For a LIVEIMG.SEND reply ||0:3[0]5\r\nHELLO, the count 5 gives the payload HELLO.
        payload = Arrays.copyOfRange(data, lineEnd + 2, lineEnd + 2 + length);
        used = lineEnd + 2 + length;
      } else {
        // Plain frames end at the first CRLF, which is left out of the payload.
        payload = Arrays.copyOfRange(data, close + 1, lineEnd);
        used = lineEnd + 2;
      }
    }
    if (response) {
      responseArrived(id, code, payload, withLength);
    } else {
      resultArrived(id, code, payload);
    }
    return used;
  }

  private int offProtocol(byte[] data) {
    if (onOffProtocolByteReceivedListener != null) {
      onOffProtocolByteReceivedListener.onOffProtocolByteReceived(this, data[0]);
    }
    return 1;
  }

  private void responseArrived(int id, int status, byte[] payload, boolean liveImage) {
    // The listener sees every response, including a reply that came after its sender timed out.
    DmccResponse response = new DmccResponse(id, status, payload);
    if (onResponseReceivedListener != null) {
      onResponseReceivedListener.onResponseReceived(this, response);
    }
    synchronized (lock) {
      // Only ids still pending are filed, so replies to timed-out senders don't pile up in
      // responses.
      if (pendingCommands.remove(id) != null) {
        responses.put(id, response);
        lock.notifyAll();
      }
    }
    if (liveImage && onLiveImageArrivedListener != null) {
      // decodeByteArray gives null when the bytes are not a decodable image, and the listener
      // receives that null.
      onLiveImageArrivedListener.onLiveImageArrived(this, BitmapFactory.decodeByteArray(payload, 0, payload.length));
    }
  }

  private void resultArrived(int id, int kind, byte[] payload) {
    // Every payload is decoded as UTF-8, even images, for which only the raw bytes are used.
    String text = new String(payload, StandardCharsets.UTF_8);
    DmccResponseStatusCode code = DmccResponseStatusCode.fromValue(kind);
    // Kinds that DmccResponseStatusCode doesn't map are dropped without any event.
    if (code == null) {
      return;
    }
    switch (code) {
      case READ_STRING:
        if (onReadStringArrivedListener != null) {
          onReadStringArrivedListener.onReadStringArrived(this, id, text);
        }
        break;
      case XML_RESULT:
        if (onXmlResultArrivedListener != null) {
          onXmlResultArrivedListener.onXmlResultArrived(this, id, text);
        }
        break;
      case XML_STATISTICS:
        if (onXmlStatisticsArrivedListener != null) {
          onXmlStatisticsArrivedListener.onXmlStatisticsArrived(this, text);
        }
        break;
      case IMAGE:
        if (onImageArrivedListener != null) {
          onImageArrivedListener.onImageArrived(this, id, BitmapFactory.decodeByteArray(payload, 0, payload.length));
        }
        break;
      case IMAGE_GRAPHICS:
        if (onImageGraphicsArrivedListener != null) {
          onImageGraphicsArrivedListener.onImageGraphicsArrived(this, id, text);
        }
        break;
      case STATUS_EVENT:
        if (onStatusEventArrivedListener != null) {
          onStatusEventArrivedListener.onStatusEventArrived(this, text);
        }
        break;
      case TRAINING_RESULT:
        if (onTrainingResultArrivedListener != null) {
          onTrainingResultArrivedListener.onTrainingResultArrived(this, text);
        }
        break;
      default:
        break;
    }
  }

  private static int indexOf(byte[] data, byte b, int from) {
    for (int i = from; i < data.length; i++) {
      if (data[i] == b) {
        return i;
      }
    }
    return -1;
  }

  private static int indexOfCrLf(byte[] data, int from) {
    // Stops one short of the end so data[i + 1] stays in range; a trailing \r alone is not yet a
    // match.
    for (int i = from; i + 1 < data.length; i++) {
      if (data[i] == '\r' && data[i + 1] == '\n') {
        return i;
      }
    }
    return -1;
  }

  public void setOnDisconnectedListener(OnDisconnectedListener listener) {
    onDisconnectedListener = listener;
  }

  public void setOnHeartbeatResponseMissedListener(OnHeartbeatResponseMissedListener listener) {
    onHeartbeatResponseMissedListener = listener;
  }

  public void setOnImageArrivedListener(OnImageArrivedListener listener) {
    onImageArrivedListener = listener;
  }

  public void setOnImageGraphicsArrivedListener(OnImageGraphicsArrivedListener listener) {
    onImageGraphicsArrivedListener = listener;
  }

  public void setOnLiveImageArrivedListener(OnLiveImageArrivedListener listener) {
    onLiveImageArrivedListener = listener;
  }

  public void setOnOffProtocolByteReceivedListener(OnOffProtocolByteReceivedListener listener) {
    onOffProtocolByteReceivedListener = listener;
  }

  public void setOnReadStringArrivedListener(OnReadStringArrivedListener listener) {
    onReadStringArrivedListener = listener;
  }

  public void setOnResponseReceivedListener(OnResponseReceivedListener listener) {
    onResponseReceivedListener = listener;
  }

  public void setOnStatusEventArrivedListener(OnStatusEventArrivedListener listener) {
    onStatusEventArrivedListener = listener;
  }

  public void setOnSystemWentOfflineListener(OnSystemWentOfflineListener listener) {
    onSystemWentOfflineListener = listener;
  }

  public void setOnSystemWentOnlineListener(OnSystemWentOnlineListener listener) {
    onSystemWentOnlineListener = listener;
  }

  public void setOnTrainingResultArrivedListener(OnTrainingResultArrivedListener listener) {
    onTrainingResultArrivedListener = listener;
  }

  public void setOnXmlResultArrivedListener(OnXmlResultArrivedListener listener) {
    onXmlResultArrivedListener = listener;
  }

  public void setOnXmlStatisticsArrivedListener(OnXmlStatisticsArrivedListener listener) {
    onXmlStatisticsArrivedListener = listener;
  }
}
