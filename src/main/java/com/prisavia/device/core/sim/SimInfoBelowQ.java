/*
 * Used on API 26 to 28, where TelephonyManager exposes getImei and getMeid directly, either for
 * the default slot or by slot index. Each getter returns an empty string unless READ_PHONE_STATE
 * is granted.
 */
package com.prisavia.device.core.sim;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class SimInfoBelowQ implements SimInfo {
    private final Context context;
    private final TelephonyManager telephonyManager;

    public SimInfoBelowQ(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public String getIMEI() {
        // The API check guards methods that exist only from API 26 in case the class is built
        // outside the factory. The permission check avoids the call when the grant is missing.
        if (SimInfo.hasReadPhoneStatePermission(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return telephonyManager.getImei();
        }
        return "";
    }

    @Override
    public String getSimIMEI0() {
        if (SimInfo.hasReadPhoneStatePermission(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The slot index is zero-based, as in SimInfoBelowO.
            return telephonyManager.getImei(0);
        }
        return "";
    }

    @Override
    public String getSimIMEI1() {
        if (SimInfo.hasReadPhoneStatePermission(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return telephonyManager.getImei(1);
        }
        return "";
    }

    @Override
    public String getMEID() {
        if (SimInfo.hasReadPhoneStatePermission(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return telephonyManager.getMeid();
        }
        return "";
    }
}
