/*
 * Stand-in for a reader on the network (a device; none can be had here): listens for CogNamer
 * queries on UDP at the address and port its settings give and answers each with a reply that
 * describes itself (its name, type and address, from its settings).
 */
package com.solvilio.dataman.sdk.cognamer;

import com.solvilio.dataman.sdk.cognamer.packets.CogNamerPacket;

import java.io.IOException;

public class NetworkReader {
  private final CogNamerListener listener;

  public NetworkReader(int port, String name, String deviceType, String address) {
    listener = new CogNamerListener(port);
    listener.setOnCogNamerPacketArrivedListener((packet, sender) -> {
      if (packet.isQuery()) {
        try {
          listener.send(CogNamerPacket.reply(name, deviceType, address), sender);
        } catch (IOException e) {
          // the asker is gone
        }
      }
    });
  }

  public void start() throws IOException {
    listener.start();
  }

  public void stop() {
    listener.stop();
  }

}
