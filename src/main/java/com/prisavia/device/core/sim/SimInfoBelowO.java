/*
 * Reads IMEI and MEID on API 23 to 25, trying the radio system properties first and
 * TelephonyManager second. A slot's IMEI comes from the matching entry of the comma-separated
 * ril.gsm.imei property when that entry is non-empty. Otherwise it comes from getDeviceId(slotId),
 * and only if READ_PHONE_STATE is granted. The MEID comes only from the ril.cdma.meid property.
 * Each path returns an empty string instead of throwing when the property reader or the permission
 * is unavailable.
 */
package com.prisavia.device.core.sim;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class SimInfoBelowO implements SimInfo {
    private final Context context;
    private final TelephonyManager telephonyManager;

    /**
     * Resolved once in the constructor and shared by the MEID and GSM IMEI readers.
     */
    private Method systemPropertiesGet;

    public SimInfoBelowO(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            final Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            // SystemProperties is not public API, so it is reached by reflection. If lookup fails,
            // systemPropertiesGet stays null and the property readers return "".
            this.systemPropertiesGet = systemPropertiesClass.getMethod("get", String.class, String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getIMEI() {
        // Slot 0 doubles as the device IMEI.
        return getImei(0);
    }

    @Override
    public String getSimIMEI0() {
        return getImei(0);
    }

    @Override
    public String getSimIMEI1() {
        return getImei(1);
    }

    /**
     * 获取IMEI
     */
    private String getImei(int slotId) {
        // Example: the property "A,B" gives "A" for slot 0 and "B" for slot 1. The property "A"
        // gives "A" for slot 0, while slot 1 falls back to getDeviceId(1).
        String gsmImei = getGsmImei(slotId);
        if (TextUtils.isEmpty(gsmImei)) {
            gsmImei = getDefaultImei(slotId);
        }
        return gsmImei;
    }

    @Override
    public String getMEID() {
        if (systemPropertiesGet == null) {
            return "";
        }
        try {
            // The empty default means a missing property yields an empty string.
            final Object result = systemPropertiesGet.invoke(null, "ril.cdma.meid", "");
            return result != null ? result.toString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取GSM IMEI
     * 部分手机取出的IMEI是用逗号分隔开的，
     * 分别代表着卡槽1和卡槽2的IMEI
     */
    private String getGsmImei() {
        if (systemPropertiesGet == null) {
            return "";
        }
        try {
            final Object result = systemPropertiesGet.invoke(null, "ril.gsm.imei", "");
            return result != null ? result.toString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取默认的IMEI
     * 使用系统方法
     */
    private String getDefaultImei(int slotId) {
        // getDeviceId(int) exists only from API 23, which matches the lower bound the factory uses
        // for this class.
        if (SimInfo.hasReadPhoneStatePermission(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return telephonyManager.getDeviceId(slotId);
        }
        return "";
    }

    /**
     * 获取指定卡槽的GSM IMEI
     * <p>
     * 部分手机取出的IMEI是用逗号分割开的，
     * 分别代表着卡槽1和卡槽2的IMEI
     */
    private String getGsmImei(int index) {
        String imei = getGsmImei();
        if (!TextUtils.isEmpty(imei)) {
            // split drops trailing empty entries, so "A," yields one element and slot 1 returns
            // empty. A leading empty entry, as in ",B", is kept and then rejected by the emptiness
            // check below.
            String[] strings = imei.split(",");
            if (strings.length > index) {
                String imeiStr = strings[index];
                if (!TextUtils.isEmpty(imeiStr)) {
                    return imeiStr;
                }
            }
        }
        return "";
    }
}
