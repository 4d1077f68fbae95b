package com.solvilio.dataman.sdk.cognamer;

import com.solvilio.dataman.sdk.cognamer.packets.CogNamerPacket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/** Listens on a UDP port and hands on each CogNamer packet it can read, with its sender. */
public class CogNamerListener {
  public interface OnCogNamerPacketArrivedListener {
    void onCogNamerPacketArrived(CogNamerPacket packet, InetSocketAddress sender);
  }

  private final int port;
  private DatagramSocket socket;
  private Thread thread;
  private OnCogNamerPacketArrivedListener listener;

  /** Listens on the port (0: any free port). */
  public CogNamerListener(int port) {
    this.port = port;
  }

  public void setOnCogNamerPacketArrivedListener(OnCogNamerPacketArrivedListener listener) {
    this.listener = listener;
  }

  public void start() throws SocketException {
    socket = new DatagramSocket(null);
    socket.setReuseAddress(true);
    socket.setBroadcast(true);
    socket.bind(new InetSocketAddress(port));
    final DatagramSocket s = socket;
    thread = new Thread(() -> receive(s), "CogNamerListener");
    thread.setDaemon(true);
    thread.start();
  }

  public void stop() {
    if (socket != null) {
      socket.close();
      socket = null;
    }
  }

  /** Sends a packet from the listening socket, so that answers come back to it. */
  public void send(CogNamerPacket packet, InetSocketAddress to) throws IOException {
    byte[] data = packet.toBytes();
    socket.send(new DatagramPacket(data, data.length, to));
  }

  /** The port it listens on. */
  public int getLocalPort() {
    return socket.getLocalPort();
  }

  private void receive(DatagramSocket s) {
    byte[] buffer = new byte[2048];
    while (!s.isClosed()) {
      DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
      try {
        s.receive(datagram);
      } catch (IOException e) {
        return;
      }
      CogNamerPacket packet = CogNamerPacket.fromBytes(datagram.getData(), datagram.getLength());
      if (packet.getType() != CogNamerPacket.TYPE_NONE && listener != null) {
        listener.onCogNamerPacketArrived(packet, (InetSocketAddress) datagram.getSocketAddress());
      }
    }
  }
}
