package com.solvilio.mobile.barcode.sdk;

/**
 * A barcode reader at device level. For now only the listener interfaces and the symbologies that
 * the app's peers implement and name.
 */
public class ReaderDevice {
  /** The symbologies of the camera's command table, with their code masks. */
  public enum Symbology {
    DATAMATRIX(1), PDF417(2), DATABAR(4), C39(8), UPC_EAN(16), AZTECCODE(32), QR(64), CODABAR(128),
    I2O5(256), C93(512), DOTCODE(1024), MAXICODE(2048), C11(4096), MSI(8192), POSTAL(16384), C128(32768),
    TELEPEN(65536);

    private final int mask;

    Symbology(int mask) {
      this.mask = mask;
    }

    public int getMask() {
      return mask;
    }
  }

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
}
