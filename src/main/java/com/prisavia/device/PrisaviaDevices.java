/*
 * Single entry point combining all the device-information interfaces it extends. Callers configure
 * it once with init, then obtain the shared implementation through get, which throws until init
 * has run.
 */
package com.prisavia.device;

import android.content.Context;

import com.prisavia.device.core.PrisaviaDevicesImpl;
import com.prisavia.device.core.app.AppInfo;
import com.prisavia.device.core.gms.GmsInfo;
import com.prisavia.device.core.hardware.HardwareInfo;
import com.prisavia.device.core.ip.LocalIpInfo;
import com.prisavia.device.core.location.LocationInfo;
import com.prisavia.device.core.mac.MACInfo;
import com.prisavia.device.core.mdid.MdidInfo;
import com.prisavia.device.core.sim.SimInfo;
import com.prisavia.device.core.ssid.SSIDInfo;
import com.prisavia.device.core.web.WebInfo;

public interface PrisaviaDevices extends LocalIpInfo, MACInfo, SSIDInfo, SimInfo, HardwareInfo, LocationInfo,
        MdidInfo, GmsInfo, AppInfo, WebInfo {

    /**
     * Stores the key, server address and debug flag as process-wide static state; must run before
     * get.
     */
    static void init(String appKey, String serverUrl, boolean debug) {
        PrisaviaDevicesImpl.init(appKey, serverUrl, debug);
    }

    static PrisaviaDevices get(Context context) {
        return PrisaviaDevicesImpl.getInstance(context);
    }
}
