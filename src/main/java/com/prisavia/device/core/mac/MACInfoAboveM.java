package com.prisavia.device.core.mac;

import java.net.NetworkInterface;

/**
 * From API 23 WifiInfo hides the address, so it is read from the wlan0 interface; "" when that
 * interface or its address is unavailable (as from Android 11 on).
 */
class MACInfoAboveM implements MACInfo {

    @Override
    public String getMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null || address.length == 0) {
                return "";
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                if (mac.length() > 0) {
                    mac.append(':');
                }
                mac.append(String.format("%02x", b & 0xff));
            }
            return mac.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
