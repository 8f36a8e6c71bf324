package com.hihonor.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * STAND-IN for Honor's ads identifier library (served only from Honor's own repository). The id
 * service is Honor's ID service: available when the device has the package com.hihonor.id; its id
 * is made once per device and kept.
 */
public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        try {
            context.getPackageManager().getPackageInfo("com.hihonor.id", 0);
        } catch (Exception e) {
            throw new IOException("Honor ID service not installed");
        }
        SharedPreferences device = context.getSharedPreferences("honor_stand_in_device", Context.MODE_PRIVATE);
        Info info = new Info();
        info.id = device.getString("oaid", null);
        if (info.id == null) {
            info.id = UUID.randomUUID().toString();
            device.edit().putString("oaid", info.id).commit();
        }
        return info;
    }

    public static final class Info {
        public String id;
        public boolean isLimit;
    }
}
