/*
 * Part of the USB reader stand-in (see UsbReader): Robolectric's UsbManager, which opens a device
 * only where the app has permission for it, as Android's USB host does.
 */
package com.solvilio.dataman.sdk.usbreader;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class ShadowUsbReaderHost extends ShadowUsbManager {
  @Implementation
  @Override
  protected UsbDeviceConnection openDevice(UsbDevice device) {
    return hasPermission(device) ? super.openDevice(device) : null;
  }
}
