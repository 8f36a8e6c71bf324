/*
 * Used below API 23, where this class has no per-slot lookup. All four getters return the same
 * getDeviceId value, which may be an IMEI or a MEID depending on the radio, and none of them
 * checks READ_PHONE_STATE first.
 */
package com.prisavia.device.core.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimInfoBelowM implements SimInfo {
    private final TelephonyManager telephonyManager;

    public SimInfoBelowM(Context context) {
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public String getIMEI() {
        return telephonyManager.getDeviceId();
    }

    @Override
    public String getSimIMEI0() {
        return telephonyManager.getDeviceId();
    }

    @Override
    public String getSimIMEI1() {
        return telephonyManager.getDeviceId();
    }

    @Override
    public String getMEID() {
        return telephonyManager.getDeviceId();
    }
}
