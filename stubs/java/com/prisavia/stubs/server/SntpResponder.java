package com.prisavia.stubs.server;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

/**
 * STAND-IN for an NTP server: answers each SNTP request on 127.0.0.1 with this machine's clock
 * (mode 4, stratum 1), the client's transmit time echoed as the originate time.
 */
public class SntpResponder {

    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    private final DatagramSocket socket;

    private SntpResponder(int port) throws Exception {
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
    }

    public static SntpResponder start(int port) throws Exception {
        SntpResponder responder = new SntpResponder(port);
        Thread thread = new Thread(responder::serve, "stand-in SNTP");
        thread.setDaemon(true);
        thread.start();
        return responder;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                long received = System.currentTimeMillis();
                byte[] reply = new byte[48];
                // LI 0, version of the request, mode 4 (server)
                reply[0] = (byte) ((buffer[0] & 0x38) | 4);
                reply[1] = 1;
                System.arraycopy(buffer, 40, reply, 24, 8);
                writeTimestamp(reply, 16, received);
                writeTimestamp(reply, 32, received);
                writeTimestamp(reply, 40, System.currentTimeMillis());
                socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    System.out.println("stand-in SNTP: " + e);
                }
            }
        }
    }

    private static void writeTimestamp(byte[] data, int offset, long millis) {
        long seconds = millis / 1000 + OFFSET_1900_TO_1970;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        ByteBuffer.wrap(data, offset, 8).putInt((int) seconds).putInt((int) fraction);
    }
}
