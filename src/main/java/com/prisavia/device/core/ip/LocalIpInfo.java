/*
 * Finds the device's local IPv4 address without throwing. create returns an implementation that
 * asks WifiManager first; when that yields 0 or throws, it scans the network interfaces instead.
 * Each step swallows its own exceptions and falls through to the next, ending at "".
 */
package com.prisavia.device.core.ip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public interface LocalIpInfo {

    /**
     * The Wi-Fi address as a dotted quad, else the first non-loopback IPv4 address of any
     * interface, else "".
     */
    String getLocalIp();

    static LocalIpInfo create(Context context) {
        return new LocalIpInfo() {
            @SuppressLint("MissingPermission")
            @Override
            public String getLocalIp() {
                try {
                    WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // 0 means no Wi-Fi address; a null manager or null connection info also gives
                    // 0, so all three cases go on to the interface scan.
                    int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
                    // The low byte is the first octet: 0x0100A8C0 gives 192.168.0.1. The & 0xff
                    // masks drop the sign bits that >> carries in when the last octet is 128 or
                    // more.
                    if (ip != 0) {
                        // WifiInfo holds the address in little-endian order.
                        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
                    }
                } catch (Exception ignored) {
                }
                try {
                    // The first match in enumeration order wins, skipping IPv6 and loopback
                    // addresses. A null interface list makes Collections.list throw into the catch
                    // below.
                    for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                            if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                                return address.getHostAddress();
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                return "";
            }
        };
    }
}
