package com.solvilio.dataman.sdk.discovery;

import com.solvilio.dataman.sdk.cognamer.CogNamerDevice;
import com.solvilio.dataman.sdk.cognamer.CogNamerListener;
import com.solvilio.dataman.sdk.cognamer.packets.CogNamerPacket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

/**
 * Finds readers on the network: sends a CogNamer query to the broadcast address and port that its
 * settings name, and reports each reader that answers, once.
 */
public class EthernetDiscoverer {
  public interface OnDataManDeviceDetectedListener {
    void onDataManDeviceDetected(CogNamerDevice device);
  }

  public static final int DEFAULT_PORT = 1069;

  private String broadcastAddress = "255.255.255.255";
  private int port = DEFAULT_PORT;
  private CogNamerListener listener;
  private OnDataManDeviceDetectedListener deviceListener;
  private CogNamerListener.OnCogNamerPacketArrivedListener packetListener;
  private final Set<String> detected = new HashSet<>();

  /** The address the query goes to. */
  public void setBroadcastAddress(String broadcastAddress) {
    this.broadcastAddress = broadcastAddress;
  }

  /** The port the readers listen on. */
  public void setPort(int port) {
    this.port = port;
  }

  public void setOnDataManDeviceDetectedListener(OnDataManDeviceDetectedListener listener) {
    deviceListener = listener;
  }

  /** Also hands on every packet that arrives, with its sender. */
  public void setOnCogNamerPacketArrivedListener(CogNamerListener.OnCogNamerPacketArrivedListener listener) {
    packetListener = listener;
  }

  public void discover() throws IOException {
    if (listener == null) {
      listener = new CogNamerListener(0);
      listener.setOnCogNamerPacketArrivedListener(this::packetArrived);
      listener.start();
    }
    listener.send(CogNamerPacket.query(), new InetSocketAddress(broadcastAddress, port));
  }

  public void stop() {
    synchronized (detected) {
      detected.clear();
    }
    if (listener != null) {
      listener.stop();
      listener = null;
    }
  }

  private void packetArrived(CogNamerPacket packet, InetSocketAddress sender) {
    if (packetListener != null) {
      packetListener.onCogNamerPacketArrived(packet, sender);
    }
    if (!packet.namesReader()) {
      return;
    }
    CogNamerDevice device = new CogNamerDevice(packet, sender);
    synchronized (detected) {
      if (!detected.add(device.getName() + "\n" + device.getAddress() + "\n" + device.getDeviceType())) {
        return;
      }
    }
    if (deviceListener != null) {
      deviceListener.onDataManDeviceDetected(device);
    }
  }
}
