package com.solvilio.dataman.sdk.cognamer.packets;

import com.solvilio.dataman.sdk.cognamer.CogNamerNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A CogNamer packet: a header (magic U16, version U8, packet type U8, record count VarInt) and
 * records (record type VarInt, then a length-prefixed UTF-8 string). A query asks readers to
 * answer; a reply describes one reader by its name, type and address records.
 */
public class CogNamerPacket extends CogNamerNode {
  public static final int MAGIC = 0x434e;
  public static final int VERSION = 1;
  public static final int TYPE_NONE = 0;
  public static final int TYPE_QUERY = 1;
  public static final int TYPE_REPLY = 2;
  public static final int RECORD_NAME = 1;
  public static final int RECORD_DEVICE_TYPE = 2;
  public static final int RECORD_ADDRESS = 3;

  private final int type;
  private final Map<Integer, String> records = new LinkedHashMap<>();

  private CogNamerPacket(int type) {
    this.type = type;
  }

  public static CogNamerPacket query() {
    return new CogNamerPacket(TYPE_QUERY);
  }

  public static CogNamerPacket reply(String name, String deviceType, String address) {
    CogNamerPacket packet = new CogNamerPacket(TYPE_REPLY);
    packet.records.put(RECORD_NAME, name);
    packet.records.put(RECORD_DEVICE_TYPE, deviceType);
    packet.records.put(RECORD_ADDRESS, address);
    return packet;
  }

  /** Reads a datagram's bytes; one that is not a CogNamer packet has the type TYPE_NONE. */
  public static CogNamerPacket fromBytes(byte[] data, int length) {
    InputStream in = new ByteArrayInputStream(data, 0, length);
    try {
      if (readU16(in) != MAGIC || readU8(in) != VERSION) {
        return new CogNamerPacket(TYPE_NONE);
      }
      CogNamerPacket packet = new CogNamerPacket((int) readU8(in));
      long count = readVarInt(in);
      for (long i = 0; i < count; i++) {
        int recordType = (int) readVarInt(in);
        packet.records.put(recordType, readString(in, (int) readVarInt(in)));
      }
      return packet;
    } catch (IOException e) {
      return new CogNamerPacket(TYPE_NONE);
    }
  }

  public byte[] toBytes() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.writeBytes(makeU16(MAGIC));
    out.writeBytes(makeU8((byte) VERSION));
    out.writeBytes(makeU8((byte) type));
    out.writeBytes(makeVarInt(records.size()));
    for (Map.Entry<Integer, String> record : records.entrySet()) {
      out.writeBytes(makeVarInt(record.getKey()));
      out.writeBytes(makeString(record.getValue()));
    }
    return out.toByteArray();
  }

  public int getType() {
    return type;
  }

  public boolean isQuery() {
    return type == TYPE_QUERY;
  }

  /** A reply that names a reader. */
  public boolean namesReader() {
    return type == TYPE_REPLY && !getName().isEmpty();
  }

  public String getName() {
    return records.getOrDefault(RECORD_NAME, "");
  }

  public String getDeviceType() {
    return records.getOrDefault(RECORD_DEVICE_TYPE, "");
  }

  public String getAddress() {
    return records.getOrDefault(RECORD_ADDRESS, "");
  }

  @Override
  public String toString() {
    return "CogNamerPacket{type=" + type + ", records=" + records + "}";
  }
}
