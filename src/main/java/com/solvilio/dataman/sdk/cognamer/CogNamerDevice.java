/*
 * Turns a CogNamer reply and the socket address it came from into a fixed name, type and address
 * for one reader.
 */
package com.solvilio.dataman.sdk.cognamer;

import com.solvilio.dataman.sdk.cognamer.packets.CogNamerPacket;

import java.net.InetSocketAddress;

/** What a CogNamer reply says of a reader: its name, type and address. */
public class CogNamerDevice {
  private final String name;
  private final String deviceType;
  private final String address;

  public CogNamerDevice(CogNamerPacket reply, InetSocketAddress sender) {
    name = reply.getName();
    deviceType = reply.getDeviceType();
    // An empty address record, which is also what a reply without one yields, falls back to the IP
    // text of the datagram's sender.
    address = reply.getAddress().isEmpty() ? sender.getAddress().getHostAddress() : reply.getAddress();
  }

  public String getName() {
    return name;
  }

  public String getDeviceType() {
    return deviceType;
  }

  public String getAddress() {
    return address;
  }

  @Override
  public String toString() {
    return "CogNamerDevice{name=" + name + ", type=" + deviceType + ", address=" + address + "}";
  }
}
