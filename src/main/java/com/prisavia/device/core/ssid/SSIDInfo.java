/*
 * Reads the connected Wi-Fi's SSID through WifiManager anew on each call and unwraps the quotes
 * around it; any failure or unknown value gives "".
 */
package com.prisavia.device.core.ssid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public interface SSIDInfo {

    /**
     * The SSID of the connected Wi-Fi without its quotes; "" when unknown.
     */
    String getSSID();

    static SSIDInfo create(Context context) {
        return new SSIDInfo() {
            @SuppressLint("MissingPermission")
            @Override
            public String getSSID() {
                try {
                    WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // A null manager throws a NullPointerException here, which the catch turns
                    // into "".
                    WifiInfo info = wifi.getConnectionInfo();
                    String ssid = info == null ? null : info.getSSID();
                    // UNKNOWN_SSID is a sentinel string, so it is compared by equals and counts as
                    // no SSID.
                    if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
                        return "";
                    }
                    // Only a value quoted at both ends is unwrapped, so a quoted Home becomes
                    // Home. The length > 1 check keeps a lone quote character from counting as
                    // both ends.
                    if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                        ssid = ssid.substring(1, ssid.length() - 1);
                    }
                    return ssid;
                } catch (Exception e) {
                    return "";
                }
            }
        };
    }
}
