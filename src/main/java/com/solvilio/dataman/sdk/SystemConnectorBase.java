package com.solvilio.dataman.sdk;

import android.util.Log;

import java.io.IOException;

/**
 * The base of the connectors to a reader (the phone camera, a USB reader): connection state and the
 * public connect, disconnect, write and read that DataManSystem calls, over each connector's own
 * implementation.
 */
abstract class SystemConnectorBase {
  enum ConnectionState { Disconnected, Connecting, Connected, Disconnecting }

  protected ConnectionState mConnectionState = ConnectionState.Disconnected;

  protected abstract int connectImpl(int timeout) throws Exception;

  protected abstract void disconnectImpl() throws Exception;

  protected abstract void writeImpl(byte[] data, int offset, int length) throws Exception;

  protected abstract int readImpl(byte[] data, int offset, int length);

  protected abstract int readImpl(byte[] data, int offset, int length, int timeout);

  protected boolean authenticate(int timeout) throws IOException {
    return true;
  }

  ConnectionState getConnectionState() {
    return mConnectionState;
  }

  /** Connects within the timeout (0: no limit). */
  public void connect(int timeout) throws Exception {
    mConnectionState = ConnectionState.Connecting;
    try {
      int spent = connectImpl(timeout);
      if (!authenticate(timeout == 0 ? 0 : Math.max(1, timeout - spent))) {
        disconnectImpl();
        throw new IOException("Authentication failed.");
      }
    } catch (Exception e) {
      mConnectionState = ConnectionState.Disconnected;
      throw e;
    }
    mConnectionState = ConnectionState.Connected;
  }

  /** Disconnects once; a second caller waits for the first and finds it done. */
  public synchronized void disconnect() throws Exception {
    if (mConnectionState == ConnectionState.Disconnected) {
      return;
    }
    mConnectionState = ConnectionState.Disconnecting;
    try {
      disconnectImpl();
    } finally {
      mConnectionState = ConnectionState.Disconnected;
    }
  }

  public void write(byte[] data, int offset, int length) throws Exception {
    if (mConnectionState != ConnectionState.Connected) {
      throw new IOException("Not connected.");
    }
    writeImpl(data, offset, length);
  }

  /** Reads what has arrived, waiting up to the timeout; -1 once the connection is gone. */
  public int read(byte[] data, int offset, int length, int timeout) {
    if (mConnectionState == ConnectionState.Disconnected) {
      return -1;
    }
    return readImpl(data, offset, length, timeout);
  }

  protected void log(String where, String message) {
    Log.d("DataManSystem", where + ": " + message);
  }
}
