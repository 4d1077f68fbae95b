package com.solvilio.dataman.sdk;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

/**
 * USB device connector. This class cannot be instantiated directly by user.
 */
class UsbConnector extends SystemConnectorBase {	
	// Used in findEndpoints() method.
	private static final int INPUT_ENDPOINT_DIRECTION_MASK = 0x80;
	private static final int OUTPUT_ENDPOINT_DIRECTION_MASK = 0x00;
	
	private static final int REQUEST_TYPE_INTERFACE = 0x01;
	private static final int REQUEST_TYPE_ENDPOINT = 0x02;
	
	private static final int REQUEST_SET_CONTROL_LINE_STATE = 0x22;
	private static final int REQUEST_CLEAR_FEATURE = 0x01;
  private static final int REQUEST_GET_STATUS = 0x00;
	
	private int mCommClassInterfaceIndex;
			
	private UsbManager mUsbManager;
	private UsbDevice mDevice;
	private UsbInterface mInterface;	
	private UsbDeviceConnection mConnection;
	
	private UsbEndpoint mInputEndpoint;
	private UsbEndpoint mOutputEndpoint;

	UsbConnector(Context context, UsbDevice device) {
		this.mDevice = device;					
		this.mUsbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
	}
		
	/**
	 * Attempts to connect to the reader
	 * 
	 * @param timeout
	 *            Connect timeout
	 * @throws Exception 
	 */
	protected int connectImpl(int timeout) throws Exception {
		if (this.findEndpoints() == false) {
			this.mConnectionState = ConnectionState.Disconnected;
			this.log("UsbConnector.connect", "Endpoints not found.");
			throw new IOException("Endpoints not found.");
		}
		
		this.mConnection = this.mUsbManager.openDevice(this.mDevice);
		if (this.mConnection == null) {
			this.mConnectionState = ConnectionState.Disconnected;
			throw new SecurityException("Permission denied for the device.");
		}
		if (this.mConnection.claimInterface(this.mInterface, true) == false) {
			this.mConnectionState = ConnectionState.Disconnected;
			this.log("UsbConnector.connect", "Interface could not be claimed.");
			throw new IOException("Interface could not be claimed.");
		}

		//  For some devices, input or output endpoint can be halted.
		//  The endpoints stall by the Host Device if the endpoint halted feature is set,
		//  and the data transfer to or from the endpoint cannot be
		//  transmitted until the halt condition is cleared.
		//  Therefore, clear halts for outputEndpoint and inputEndpoint, respectively.
		Date startDate = new Date();
		int timeoutForEndpoint;
		byte[] buffer = new byte[2];
		
		// Output endpoint
		timeoutForEndpoint = (timeout == 0) ? 0 : timeout - (int)(new Date().getTime() - startDate.getTime());	
		int result = this.mConnection.controlTransfer(
                0x82,
                REQUEST_GET_STATUS,
                0,
                OUTPUT_ENDPOINT_DIRECTION_MASK | this.mOutputEndpoint.getEndpointNumber(),
                buffer,
                2,
                timeoutForEndpoint);
		if (result >= 0 && ((buffer[0] & 0x01) == 0x01)) {
			timeoutForEndpoint = (timeout == 0) ? 0 : timeout - (int)(new Date().getTime() - startDate.getTime());	
			result = this.mConnection.controlTransfer(
					REQUEST_TYPE_ENDPOINT, REQUEST_CLEAR_FEATURE, 0,
					OUTPUT_ENDPOINT_DIRECTION_MASK | this.mOutputEndpoint.getEndpointNumber(), null, 0, timeoutForEndpoint);
			if (result < 0) {
				this.mConnectionState = ConnectionState.Disconnected;
				this.log("UsbConnector.connect", "Output endpoint settings could not be executed.");
				throw new IOException("Output endpoint settings could not be executed.");	
			}
		}
		
		// Input endpoint
		timeoutForEndpoint = (timeout == 0) ? 0 : timeout - (int)(new Date().getTime() - startDate.getTime());	
		result = this.mConnection.controlTransfer(
                0x82,
                REQUEST_GET_STATUS,
                0,
                INPUT_ENDPOINT_DIRECTION_MASK | this.mInputEndpoint.getEndpointNumber(),
                buffer,
                2,
                timeoutForEndpoint);
		if (result >= 0 && ((buffer[0] & 0x01) == 0x01)) {
			timeoutForEndpoint = (timeout == 0) ? 0 : timeout - (int)(new Date().getTime() - startDate.getTime());	
			result = this.mConnection.controlTransfer(
					REQUEST_TYPE_ENDPOINT, REQUEST_CLEAR_FEATURE, 0,
					INPUT_ENDPOINT_DIRECTION_MASK | this.mInputEndpoint.getEndpointNumber(), null, 0, timeoutForEndpoint);
			if (result < 0) {
				this.mConnectionState = ConnectionState.Disconnected;
				this.log("UsbConnector.connect", "Input endpoint settings could not be executed.");
				throw new IOException("Input endpoint settings could not be executed.");
			}
		}
		
		// Interface
		timeoutForEndpoint = (timeout == 0) ? 0 : timeout - (int)(new Date().getTime() - startDate.getTime());	
		result = this.mConnection.controlTransfer(
                0x21,
                REQUEST_SET_CONTROL_LINE_STATE,
                0x0001,
                this.mCommClassInterfaceIndex,
                null,
                0,
                timeoutForEndpoint);
		if (result < 0) {
			this.mConnectionState = ConnectionState.Disconnected;
			this.log("UsbConnector.connect", "Interface settings could not be executed." + " result=" + result);
			throw new IOException("Interface settings could not be executed." + " result=" + result);
		}
		
		return (int)(new Date().getTime() - startDate.getTime());
	}
	
	/**
	 * Attempts to disconnect from the reader
	 * @throws Exception 
	 */
	protected void disconnectImpl() throws Exception {
    synchronized (this) {
      if (this.mConnection != null) {
        this.mConnection.controlTransfer(0x21, REQUEST_SET_CONTROL_LINE_STATE, 0, this.mCommClassInterfaceIndex, null, 0, 5000);
        mConnection.releaseInterface(this.mInterface);      
        mConnection.close();
        mConnection = null;
      }
    }
	}	
  	
	/**
	 * Sends character string to the connected device.
	 * 
	 * @param data
	 *            Data to write
	 * @param offset
	 *            Index of data to write from
	 * @throws Exception 
	 */
	protected void writeImpl(byte[] data, int offset, int length) throws Exception {
		byte[] writeBuffer = Arrays.copyOfRange(data, offset, offset + length);
		int result = this.mConnection.bulkTransfer(this.mOutputEndpoint, writeBuffer, length , 5000);
		if (result < 0) {
			throw new IOException("USB transfer has failed");
		}
	}

	/**
	 * Receives character string from the connected device.
	 * 
	 * @param data
	 *            data to receive
	 * @param offset
	 *            Index of data to receive to
	 * @param length
	 *            Length of data to receive
	 */
	protected int readImpl(byte[] data, int offset, int length) {
		return readImpl(data, offset, length, 0);
	}
	
	/**
   * Receives character string from the connected device with timeout .
   * 
   * @param data
   *            data to receive
   * @param offset
   *            Index of data to receive to
   * @param length
   *            Length of data to receive
   * @param timeout
   *            The timeout in milliseconds.
   */
  protected int readImpl(byte[] data, int offset, int length, int timeout) {
    byte[] readBuffer = new byte[length];
    int result = this.mConnection.bulkTransfer(this.mInputEndpoint, readBuffer, length, timeout);    
    for (int i = 0; i < result; i++) {
      data[offset + i] = readBuffer[i];
    }
    return result;
  }
	
	/**
	 * Finds the communication and data interfaces of the device.
	 * Report mOutputEndpoint and mInputEndpoint of mInterface if found.
	 */
	private boolean findEndpoints() {
		boolean endPointFound = false;
		
		for (int i = 0; i < this.mDevice.getInterfaceCount(); i++) {
			if (this.mDevice.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
				this.mCommClassInterfaceIndex = i;
      }
			if (this.mDevice.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
				this.mInterface = this.mDevice.getInterface(i);
				for (int j = 0; j < this.mInterface.getEndpointCount(); j++) {
					switch (this.mInterface.getEndpoint(j).getDirection()) {
					case OUTPUT_ENDPOINT_DIRECTION_MASK:
						this.mOutputEndpoint = this.mInterface.getEndpoint(j);
						break;
					case INPUT_ENDPOINT_DIRECTION_MASK:
						this.mInputEndpoint = this.mInterface.getEndpoint(j);
						break;
					}
				}
			}
		}
		
		if (this.mInputEndpoint != null && this.mOutputEndpoint != null) {
			endPointFound = true;
    }
		return endPointFound;
	}
}
