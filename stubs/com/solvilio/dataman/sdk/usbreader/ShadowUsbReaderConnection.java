/*
 * Part of the USB reader stand-in (see UsbReader): Robolectric's UsbDeviceConnection with its bulk
 * transfers carried to the attached reader (OUT) and from it (IN), and close ending the transfers.
 */
package com.solvilio.dataman.sdk.usbreader;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@Implements(UsbDeviceConnection.class)
public class ShadowUsbReaderConnection extends ShadowUsbDeviceConnection {
  private UsbReader reader;

  @Implementation
  @Override
  protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
    reader = UsbReader.attached;
    reader.opened();
    return super.claimInterface(usbInterface, force);
  }

  @Implementation
  @Override
  protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
    if (reader == null) {
      return -1;
    }
    if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
      reader.received(buffer, offset, length);
      return length;
    }
    return reader.take(buffer, offset, length, timeout);
  }

  @Implementation
  @Override
  protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
    return bulkTransfer(endpoint, buffer, 0, length, timeout);
  }

  /**
   * Unlike Android, whose close releases the connection, this only tells the reader it closed and
   * keeps it, so later transfers still reach it.
   */
  @Implementation
  protected void close() {
    if (reader != null) {
      reader.closed();
    }
  }
}
