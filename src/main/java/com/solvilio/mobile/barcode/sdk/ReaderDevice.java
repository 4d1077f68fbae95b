/*
 * Wraps a DataManSystem as a reader device. The factories build one for the camera or for a USB
 * reader; connect sends the DMCC command that picks the result types; the system's result
 * callbacks feed a ResultCollector, whose joined results become ReadResults. Commands run
 * synchronously on the caller's thread, and each reports through a listener posted to the main
 * looper; a nonzero DMCC status becomes an IOException. The state setters notify the
 * ReaderDeviceListener only when a value really changes.
 */
package com.solvilio.mobile.barcode.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.solvilio.dataman.sdk.DataManSystem;
import com.solvilio.dataman.sdk.DmccResponse;
import com.solvilio.mobile.barcode.sdk.resultcollector.ComplexResult;
import com.solvilio.mobile.barcode.sdk.resultcollector.ResultCollector;
import com.solvilio.mobile.barcode.sdk.resultcollector.SimpleResult;

import java.io.IOException;
import java.util.EnumSet;

/**
 * A barcode reader at device level, over the phone camera or a USB reader, working through
 * DataManSystem: connection, availability, scanning, and the reader's symbologies, lights, battery
 * and configuration. Read results are joined by a ResultCollector. Listeners are called on the
 * main thread.
 */
public class ReaderDevice {
  /** The result types a read sends (read string, XML, image) and how long the collector waits. */
  static final int RESULT_TYPE = 1 | 2 | 8;
  /**
   * Passed to the ResultCollector as its timeout. RESULT_TYPE evaluates to 11, so connect sends
   * SET DATA.RESULT-TYPE 11.
   */
  static final int COLLECTOR_TIMEOUT = 3000;

  /** The symbologies of the reader's command table, with their switch and code mask. */
  public enum Symbology {
    /**
     * Each constant holds the parameter name used after SET, a bit mask, and the exact names a
     * read's XML may use. PDF417 and I2O5 accept two names each.
     */
    DATAMATRIX("SYMBOL.DATAMATRIX", 1, "Data Matrix"),
    PDF417("SYMBOL.PDF417", 2, "PDF417", "Micro PDF417"),
    C39("SYMBOL.C39", 8, "Code 39"),
    C93("SYMBOL.C93", 512, "Code 93"),
    AZTECCODE("SYMBOL.AZTECCODE", 32, "AztecCode"),
    CODABAR("SYMBOL.CODABAR", 128, "Codabar"),
    C128("SYMBOL.C128", 32768, "Code 128"),
    QR("SYMBOL.QR", 64, "QR"),
    C11("SYMBOL.C11", 4096, "Code 11"),
    MSI("SYMBOL.MSI", 8192, "MSI"),
    I2O5("SYMBOL.I2O5", 256, "Interleaved 2 of 5", "Code 25"),
    DOTCODE("SYMBOL.DOTCODE", 1024, "DotCode"),
    DATABAR("SYMBOL.DATABAR", 4, "Databar"),
    UPC_EAN("SYMBOL.UPC-EAN", 16, "UPC/EAN");

    private final String command;
    private final int mask;
    private final String[] names;

    Symbology(String command, int mask, String... names) {
      this.command = command;
      this.mask = mask;
      this.names = names;
    }

    public int getMask() {
      return mask;
    }

    /** The symbology a read's XML names, or null. */
    static Symbology fromName(String name) {
      // Case-sensitive exact match in declaration order, so "Micro PDF417" gives PDF417, while
      // "qr" gives null.
      for (Symbology s : values()) {
        for (String n : s.names) {
          if (n.equals(name)) {
            return s;
          }
        }
      }
      return null;
    }
  }

  public enum ConnectionState { DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING }

  public enum Availability { AVAILABLE, UNAVAILABLE }

  public interface ReaderDeviceListener {
    void onAvailabilityChanged(ReaderDevice device);

    void onConnectionStateChanged(ReaderDevice device);

    void onReadResultReceived(ReaderDevice device, ReadResults results);
  }

  public interface OnConnectionCompletedListener {
    void onConnectionCompleted(ReaderDevice device, Throwable error);
  }

  public interface OnSymbologyListener {
    void onSymbologyEnabled(ReaderDevice device, Symbology symbology, Boolean enabled, Throwable error);
  }

  public interface OnLightsListener {
    void onLightsOnCompleted(ReaderDevice device, Boolean on, Throwable error);
  }

  public interface OnDeviceBatteryLevelListener {
    void onDeviceBatteryLevelReceived(ReaderDevice device, int level, Throwable error);
  }

  public interface OnResetConfigListener {
    void onResetConfigCompleted(ReaderDevice device, Throwable error);
  }

  private final DataManSystem system;
  private final UsbDevice usbDevice;
  private final Handler main = new Handler(Looper.getMainLooper());
  private final ResultCollector collector;
  private ReaderDeviceListener listener;
  /**
   * Volatile, so a state written on one thread is seen by reads on another.
   */
  private volatile ConnectionState connectionState = ConnectionState.DISCONNECTED;
  private volatile Availability availability;
  private BroadcastReceiver usbReceiver;

  private ReaderDevice(Context context, DataManSystem system, UsbDevice usbDevice) {
    this.system = system;
    this.usbDevice = usbDevice;
    collector = new ResultCollector(EnumSet.of(SimpleResult.Type.READ_STRING, SimpleResult.Type.XML, SimpleResult.Type.IMAGE),
        COLLECTOR_TIMEOUT, new ResultCollector.ResultCollectorListener() {
          @Override
          public void onComplexResultArrived(ComplexResult result) {
            // ReadResults is built on the thread that delivers the ComplexResult. Only the
            // listener call moves to the main looper, and the listener field is read when the post
            // runs.
            ReadResults results = new ReadResults(result);
            main.post(() -> {
              if (listener != null) {
                listener.onReadResultReceived(ReaderDevice.this, results);
              }
            });
          }

          @Override
          public void onSimpleResultDropped(SimpleResult result) {
          }
        });
    // Each DMCC result frame is handed to the collector as a SimpleResult tagged with its result
    // id.
    system.setOnReadStringArrivedListener((s, id, text) -> collector.addResult(new SimpleResult(id, SimpleResult.Type.READ_STRING, text, null)));
    system.setOnXmlResultArrivedListener((s, id, xml) -> collector.addResult(new SimpleResult(id, SimpleResult.Type.XML, xml, null)));
    system.setOnImageArrivedListener((s, id, image) -> collector.addResult(new SimpleResult(id, SimpleResult.Type.IMAGE, null, image)));
    system.setOnImageGraphicsArrivedListener((s, id, svg) -> collector.addResult(new SimpleResult(id, SimpleResult.Type.IMAGE_GRAPHICS, svg, null)));
    // A connection lost on the system side moves this device to DISCONNECTED.
    system.setOnDisconnectedListener(s -> setConnectionState(ConnectionState.DISCONNECTED));
  }

  /** The phone camera of the activity as a reader (see DataManSystem.createDataManSystemForCamera). */
  public static ReaderDevice getPhoneCameraDevice(Activity activity, int cameraMode, int previewOptions,
                                                  ViewGroup cameraContainer) {
    ReaderDevice device = new ReaderDevice(activity,
        DataManSystem.createDataManSystemForCamera(activity, cameraMode, previewOptions, cameraContainer), null);
    // The camera gets no attach or detach receiver, so its availability stays AVAILABLE.
    device.availability = Availability.AVAILABLE;
    return device;
  }

  /** A reader on USB; available while the device is attached. */
  public static ReaderDevice getUsbDevice(Context context, UsbDevice usbDevice) {
    ReaderDevice device = new ReaderDevice(context, DataManSystem.createDataManSystemForUsbDevice(context, usbDevice), usbDevice);
    UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    // Starts AVAILABLE only if the USB manager currently lists this device.
    device.availability = manager.getDeviceList().containsValue(usbDevice) ? Availability.AVAILABLE : Availability.UNAVAILABLE;
    device.usbReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context c, Intent intent) {
        UsbDevice changed = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        // Matched by device name, so events for other USB devices are ignored. The filter admits
        // only the two actions, so a detach makes the device UNAVAILABLE.
        if (changed != null && changed.getDeviceName().equals(usbDevice.getDeviceName())) {
          device.setAvailability(UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())
              ? Availability.AVAILABLE : Availability.UNAVAILABLE);
        }
      }
    };
    IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
    filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
    context.getApplicationContext().registerReceiver(device.usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    return device;
  }

  public DataManSystem getDataManSystem() {
    return system;
  }

  public void setReaderDeviceListener(ReaderDeviceListener listener) {
    this.listener = listener;
  }

  public ConnectionState getConnectionState() {
    return connectionState;
  }

  public Availability getAvailability() {
    return availability;
  }

  /** Connects and sets the result types of a read; the listener hears the outcome. */
  public void connect(OnConnectionCompletedListener completed) {
    // Runs on the caller's thread and blocks through both the connection and the command. Only the
    // completion is posted.
    setConnectionState(ConnectionState.CONNECTING);
    Throwable error = null;
    try {
      system.connect();
      // A nonzero status from the reader fails the connect just as a transport error does.
      check(system.sendCommand("SET DATA.RESULT-TYPE " + RESULT_TYPE));
      setConnectionState(ConnectionState.CONNECTED);
    } catch (Exception e) {
      error = e;
      setConnectionState(ConnectionState.DISCONNECTED);
    }
    // Copied into a final local because error is assigned twice, and a lambda may capture only
    // effectively final variables.
    Throwable outcome = error;
    main.post(() -> completed.onConnectionCompleted(this, outcome));
  }

  public void disconnect() {
    // Returns at once when already DISCONNECTED, so repeated calls make no second
    // system.disconnect.
    if (connectionState == ConnectionState.DISCONNECTED) {
      return;
    }
    setConnectionState(ConnectionState.DISCONNECTING);
    try {
      system.disconnect();
    } catch (Exception e) {
      // the connection is gone either way
    }
    // Ends DISCONNECTED even when system.disconnect threw. If the system's disconnect listener
    // already set that state, no second notification goes out.
    setConnectionState(ConnectionState.DISCONNECTED);
  }

  public void startScanning() {
    // The Throwable returned by send is ignored here, and no listener reports the outcome.
    send("TRIGGER ON");
  }

  public void stopScanning() {
    send("TRIGGER OFF");
  }

  public void setSymbologyEnabled(Symbology symbology, boolean enable, OnSymbologyListener done) {
    // For QR with enable true, this sends SET SYMBOL.QR ON. The error is null when the reader
    // answered with status 0.
    Throwable error = send("SET " + symbology.command + (enable ? " ON" : " OFF"));
    main.post(() -> done.onSymbologyEnabled(this, symbology, enable, error));
  }

  public void setLightsOn(boolean on, OnLightsListener done) {
    Throwable error = send("SET LIGHT.INTERNAL-ENABLE " + (on ? "ON" : "OFF"));
    main.post(() -> done.onLightsOnCompleted(this, on, error));
  }

  public void getDeviceBatteryLevel(OnDeviceBatteryLevelListener done) {
    int level = -1;
    Throwable error;
    try {
      DmccResponse response = check(system.sendCommand("GET BATTERY.CHARGE"));
      // The payload is trimmed before parsing, so 85 followed by a line break gives 85. A
      // non-numeric payload throws NumberFormatException, which is caught below, and level stays
      // -1.
      level = Integer.parseInt(response.getPayLoad().trim());
      error = null;
    } catch (Exception e) {
      error = e;
    }
    int outcome = level;
    Throwable failure = error;
    main.post(() -> done.onDeviceBatteryLevelReceived(this, outcome, failure));
  }

  public void resetConfig(OnResetConfigListener done) {
    Throwable error = send("CONFIG.DEFAULT");
    main.post(() -> done.onResetConfigCompleted(this, error));
  }

  /** Sends a command; the error, or null where the reader answered with no error. */
  private Throwable send(String command) {
    // Exceptions from sendCommand and a refused status from check both end up as the returned
    // Throwable.
    try {
      check(system.sendCommand(command));
      return null;
    } catch (Exception e) {
      return e;
    }
  }

  private static DmccResponse check(DmccResponse response) throws IOException {
    // Status 0 is NO_ERROR. Any other value, such as 101 for an invalid command, becomes an
    // IOException carrying the number.
    if (response.getStatus() != 0) {
      throw new IOException("The reader refused the command: status " + response.getStatus());
    }
    return response;
  }

  private void setConnectionState(ConnectionState state) {
    // Equal states are ignored, so each listener call marks a real change.
    if (connectionState == state) {
      return;
    }
    connectionState = state;
    // The field changes at once, but the listener runs later on the main looper and reads the
    // listener field at that time.
    main.post(() -> {
      if (listener != null) {
        listener.onConnectionStateChanged(this);
      }
    });
  }

  private void setAvailability(Availability value) {
    if (availability == value) {
      return;
    }
    availability = value;
    // Losing the device disconnects it before the availability listener is told.
    if (value == Availability.UNAVAILABLE) {
      disconnect();
    }
    // Called directly, not posted. From the USB receiver, this already runs on the main thread.
    if (listener != null) {
      listener.onAvailabilityChanged(this);
    }
  }
}
