/*
 * Declares reads of device IMEI and MEID and picks an implementation by API level. Below 23 it
 * uses the legacy getDeviceId path, below 26 a system-property and per-slot path, and below 29 the
 * getImei and getMeid APIs. From API 29 on the factory returns null, so callers must check for
 * null before use.
 */
package com.prisavia.device.core.sim;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public interface SimInfo {
    /**
     * 获取IMEI
     * */
    String getIMEI();

    /**
     * 获取卡槽0的IMEI
     * */
    String getSimIMEI0();

    /**
     * 获取卡槽1的IMEI
     * */
    String getSimIMEI1();

    /**
     * 获取MEID，仅限Android 10以下可以使用。
     * */
    String getMEID();

    /**
     * 判断是否有READ_PHONE_STATE权限
     */
    static boolean hasReadPhoneStatePermission(final Context context) {
        // Checked against the current process's pid and uid, so the result reflects this app's
        // grant at the moment of the call.
        return PackageManager.PERMISSION_GRANTED == context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid());
    }

    static SimInfo createSimInfo(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new SimInfoBelowM(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new SimInfoBelowO(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return new SimInfoBelowQ(context);
        }
        return null;
    }
}
