/*
 * Checks network discovery of readers over loopback datagrams. NetworkReader fixtures answer on
 * one fixed port, and the discoverer broadcasts to loopback's broadcast address and reports each
 * answering device once through its listener. The other two tests use CogNamerListener and
 * CogNamerPacket directly. One shows that foreign or truncated datagrams produce no named reader.
 * The other shows that a reply packet keeps its name, device type and address through toBytes and
 * fromBytes.
 */
package com.solvilio.dataman.sdk.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvilio.dataman.sdk.cognamer.CogNamerDevice;
import com.solvilio.dataman.sdk.cognamer.CogNamerListener;
import com.solvilio.dataman.sdk.cognamer.NetworkReader;
import com.solvilio.dataman.sdk.cognamer.packets.CogNamerPacket;

import mono.com.solvilio.dataman.sdk.cognamer.CogNamerListener_OnCogNamerPacketArrivedListenerImplementor;
import mono.com.solvilio.dataman.sdk.discovery.EthernetDiscoverer_OnDataManDeviceDetectedListenerImplementor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class EthernetDiscovererTest {
  /** Loopback's broadcast address: every reader bound to the port on this machine hears it. */
  static final String LOOPBACK_BROADCAST = "127.255.255.255";
  static final int PORT = 41069;
  final List<NetworkReader> readers = new ArrayList<>();
  final List<CogNamerDevice> devices = new CopyOnWriteArrayList<>();
  final EthernetDiscoverer discoverer = new EthernetDiscoverer();

  @After
  public void stop() {
    discoverer.stop();
    readers.forEach(NetworkReader::stop);
  }

  NetworkReader reader(String name, String type) throws Exception {
    NetworkReader reader = new NetworkReader(PORT, name, type, "127.0.0.1");
    reader.start();
    readers.add(reader);
    return reader;
  }

  @Test
  public void twoReadersAreDetectedOnceEach() throws Exception {
    reader("Dock reader", "Fixed-mount");
    reader("Läger 2", "Handheld");
    EthernetDiscoverer_OnDataManDeviceDetectedListenerImplementor peer = new EthernetDiscoverer_OnDataManDeviceDetectedListenerImplementor();
    // The implementor listener is expected to log each packet under the "mono" tag. The log check
    // below relies on that.
    discoverer.setOnCogNamerPacketArrivedListener(new CogNamerListener_OnCogNamerPacketArrivedListenerImplementor());
    discoverer.setBroadcastAddress(LOOPBACK_BROADCAST);
    discoverer.setPort(PORT);
    discoverer.setOnDataManDeviceDetectedListener(device -> {
      devices.add(device);
      // Each detection is recorded for the count check and also passed to the implementor, whose
      // log line is checked below.
      peer.onDataManDeviceDetected(device);
    });
    discoverer.discover();
    // Discovering twice still yields exactly two devices, so a reader answering both broadcasts is
    // reported once.
    discoverer.discover();
    // Replies arrive on a background listener, and this sleep is the only wait before counting
    // them.
    Thread.sleep(500);
    assertEquals(devices.toString(), 2, devices.size());
    assertTrue(devices.stream().anyMatch(d -> d.getName().equals("Dock reader") && d.getDeviceType().equals("Fixed-mount")));
    assertTrue(devices.stream().anyMatch(d -> d.getName().equals("Läger 2") && d.getDeviceType().equals("Handheld")));
    List<String> log = new ArrayList<>();
    ShadowLog.getLogsForTag("mono").forEach(l -> log.add(l.msg));
    assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("n_onCogNamerPacketArrived [CogNamerPacket{type=2") && l.contains("/127.0.0.1:" + PORT)));
    assertTrue(log.stream().anyMatch(l -> l.contains("n_onDataManDeviceDetected [CogNamerDevice{name=")));
  }

  @Test
  public void foreignOrShortDatagramsReportNothing() throws Exception {
    List<String> packets = new CopyOnWriteArrayList<>();
    // Port 0 lets the operating system choose a free port, which is read back with getLocalPort()
    // as the target.
    CogNamerListener listener = new CogNamerListener(0);
    listener.setOnCogNamerPacketArrivedListener((packet, sender) -> packets.add(packet.getName()));
    listener.start();
    byte[] reply = CogNamerPacket.reply("Whole", "Reader", "127.0.0.1").toBytes();
    try (DatagramSocket socket = new DatagramSocket()) {
      InetSocketAddress to = new InetSocketAddress("127.0.0.1", listener.getLocalPort());
      // Three datagrams are sent: a foreign text, the first 6 bytes of a reply, and the whole
      // reply. The list below expects two callbacks, one with an empty name and one named Whole.
      socket.send(new DatagramPacket("hello".getBytes(), 5, to));
      socket.send(new DatagramPacket(reply, 6, to));
      socket.send(new DatagramPacket(reply, reply.length, to));
      Thread.sleep(300);
    } finally {
      listener.stop();
    }
    // A 6-byte prefix still parses without an exception, but does not count as naming a reader.
    assertFalse(CogNamerPacket.fromBytes(reply, 6).namesReader());
    assertEquals(List.of("", "Whole"), packets);
  }

  @Test
  public void packetRoundTripsThroughBytes() {
    // 150 ASCII letters plus two non-ASCII characters check that a long name and non-ASCII text
    // both survive the byte round trip.
    String name = "R".repeat(150) + "–ü";
    CogNamerPacket packet = CogNamerPacket.fromBytes(CogNamerPacket.reply(name, "Fixed-mount", "10.1.2.3").toBytes(), 200);
    assertTrue(packet.namesReader());
    assertEquals(name, packet.getName());
    assertEquals("Fixed-mount", packet.getDeviceType());
    assertEquals("10.1.2.3", packet.getAddress());
  }
}
