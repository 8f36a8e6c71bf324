/*
 * Keeps network time by asking the configured SNTP servers once per sync and then counting forward
 * with the monotonic elapsedRealtime clock. A sync runs on a new thread and tries the servers in
 * order until one gives a valid reply. It then stores a network-time and elapsed-time pair and
 * tells the listener. resync skips while a sync is running, and the lock guards the pair and the
 * flags.
 */
package com.prisavia.ntp.client;

import android.os.SystemClock;

import com.prisavia.ntp.PrisaviaNtpClient;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

/**
 * SNTP client (RFC 4330). The servers come from the setting prisavia.ntp.servers, a comma list of
 * host[:port] (port 123 when left out), tried in order; a sync starts at construction, on its own
 * thread.
 */
public class NtpClient implements PrisaviaNtpClient {

    private static final int NTP_PORT = 123;
    private static final int TIMEOUT_MS = 3000;
    /** Seconds from 1900-01-01 (NTP epoch) to 1970-01-01. */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    private final NtpClientListener listener;
    private volatile boolean ready;
    private volatile boolean failed;
    /**
     * These are guarded by this object's lock, not volatile.
     */
    private boolean syncing;
    private long ntpTimeAtSync;
    private long elapsedAtSync;

    public NtpClient(NtpClientListener listener) {
        this.listener = listener;
        resync();
    }

    @Override
    public synchronized long now() {
        // Counting from elapsedRealtime makes later device clock changes have no effect. After a
        // failed resync, ready stays true and this still counts from the last good sync.
        return ready ? ntpTimeAtSync + (SystemClock.elapsedRealtime() - elapsedAtSync) : 0;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean hasFailed() {
        return failed;
    }

    @Override
    public synchronized void resync() {
        if (syncing) {
            return;
        }
        syncing = true;
        new Thread(this::sync, "NtpClient").start();
    }

    private void sync() {
        // Listener calls run on this background thread and outside the lock.
        String servers = System.getProperty("prisavia.ntp.servers", "");
        for (String server : servers.split(",")) {
            server = server.trim();
            if (server.isEmpty()) {
                continue;
            }
            // The last colon splits off the port, so "host:1234" uses 1234 and "host" uses 123.
            // Entries that are blank after trimming are skipped.
            int colon = server.lastIndexOf(':');
            String host = colon < 0 ? server : server.substring(0, colon);
            int port = colon < 0 ? NTP_PORT : Integer.parseInt(server.substring(colon + 1));
            // Any failure of one server, including a timeout after 3 s, moves on to the next; only
            // when all fail is failed set.
            try {
                request(host, port);
                synchronized (this) {
                    ready = true;
                    failed = false;
                    syncing = false;
                }
                listener.onTimeReady();
                return;
            } catch (Exception ignored) {
                // try the next server
            }
        }
        synchronized (this) {
            failed = true;
            syncing = false;
        }
        listener.onSyncFailed();
    }

    private void request(String host, int port) throws Exception {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MS);
            byte[] buffer = new byte[48];
            // LI 0, version 3, mode 3 (client)
            buffer[0] = 0x1b;
            // The wall clock stamps t1 and t4 because the server's timestamps are wall-clock times
            // too.
            long t1 = System.currentTimeMillis();
            writeTimestamp(buffer, 40, t1);
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), port));
            DatagramPacket reply = new DatagramPacket(new byte[48], 48);
            socket.receive(reply);
            long t4 = System.currentTimeMillis();
            long elapsed = SystemClock.elapsedRealtime();
            byte[] data = reply.getData();
            int mode = data[0] & 0x7;
            int stratum = data[1] & 0xff;
            // RFC 4330 accepts only server (4) or broadcast (5) replies, and stratum 0 marks a
            // refusal.
            if (reply.getLength() < 48 || (mode != 4 && mode != 5) || stratum == 0) {
                throw new Exception("bad NTP reply");
            }
            long t2 = readTimestamp(data, 32);
            long t3 = readTimestamp(data, 40);
            // For example, with t1 1000, t2 1600, t3 1610 and t4 1030, the offset is (600 + 580) /
            // 2 = 590, so the sync time is 1620 ms.
            long offset = ((t2 - t1) + (t3 - t4)) / 2;
            synchronized (this) {
                ntpTimeAtSync = t4 + offset;
                elapsedAtSync = elapsed;
            }
        }
    }

    /**
     * The 32-bit fields are read unsigned. For example, a fraction of 0x80000000 adds 500 ms.
     */
    private static long readTimestamp(byte[] data, int offset) {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, 8);
        long seconds = buffer.getInt() & 0xffffffffL;
        long fraction = buffer.getInt() & 0xffffffffL;
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
    }

    /**
     * For example, 1500 ms gives seconds 1 plus the epoch offset and a fraction of 0x80000000; the
     * int casts keep the low 32 bits the format needs.
     */
    private static void writeTimestamp(byte[] data, int offset, long millis) {
        long seconds = millis / 1000 + OFFSET_1900_TO_1970;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        ByteBuffer.wrap(data, offset, 8).putInt((int) seconds).putInt((int) fraction);
    }

    public interface NtpClientListener {

        void onTimeReady();

        void onSyncFailed();
    }
}
