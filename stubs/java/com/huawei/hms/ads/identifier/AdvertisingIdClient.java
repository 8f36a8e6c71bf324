package com.huawei.hms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * STAND-IN for Huawei's ads identifier library (com.huawei.hms:ads-identifier, served only from
 * Huawei's own repository). The id service is HMS Core: available when the device has the package
 * com.huawei.hwid; its id is made once per device and kept.
 */
public class AdvertisingIdClient {

    public static boolean isAdvertisingIdAvailable(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.huawei.hwid", 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (!isAdvertisingIdAvailable(context)) {
            throw new IOException("HMS Core not installed");
        }
        SharedPreferences device = context.getSharedPreferences("hms_stand_in_device", Context.MODE_PRIVATE);
        String id = device.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            device.edit().putString("oaid", id).commit();
        }
        return new Info(id, false);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
