/*
 * Reads the Wi-Fi MAC address from the current connection info, for devices below M as chosen by
 * the MACInfo factory.
 */
package com.prisavia.device.core.mac;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

class MACInfoBelowM implements MACInfo {
    private final Context context;

    public MACInfoBelowM(Context context) {
        this.context = context;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public String getMac() {
        // The service is taken from the application context so the manager is not tied to a
        // shorter-lived Context.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }


}
