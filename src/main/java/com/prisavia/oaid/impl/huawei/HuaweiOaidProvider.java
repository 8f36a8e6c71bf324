/*
 * Reads the OAID from the Huawei HMS advertising-identifier SDK. It checks, in order, that the SDK
 * class exists, that the identifier is available, that the info is non-null and that tracking is
 * not limited, then reports synchronously through onSuccess or onFailed.
 */
package com.prisavia.oaid.impl.huawei;

import com.prisavia.oaid.OaidProvider;
import com.prisavia.oaid.PrisaviaOaid;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

public class HuaweiOaidProvider extends OaidProvider {
    private static final String TAG = "HuaweiOaidProvider";

    @Override
    protected void getOaidInternal() {
        try {
            // Loading the class by name detects a build without the SDK as LACK_DEPENDENCIES
            // rather than failing on the first SDK call.
            Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient");
        } catch (ClassNotFoundException e) {
            onFailed(PrisaviaOaid.LACK_DEPENDENCIES, "AdvertisingIdClient not exists");
            return;
        }
        try {
            // Availability is asked first, so an unsupported device reports UNSUPPORT rather than
            // the FAILED used for later errors.
            if (!AdvertisingIdClient.isAdvertisingIdAvailable(this.context)) {
                onFailed(PrisaviaOaid.UNSUPPORT, "AdvertisingId not available");
                return;
            }
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
            if (advertisingIdInfo == null) {
                onFailed(PrisaviaOaid.FAILED, "AdvertisingIdClient.Info is null");
                return;
            }
            String id = advertisingIdInfo.getId();
            boolean isLimitAdTrackingEnabled = advertisingIdInfo.isLimitAdTrackingEnabled();
            // Limited ad tracking wins over the id check: with the limit on, the result is LIMITED
            // whatever the id holds.
            if (isLimitAdTrackingEnabled) {
                onFailed(PrisaviaOaid.LIMITED, "AdvertisingIdClient.Info is limited");
            } else if (id == null || id.isEmpty()) {
                onFailed(PrisaviaOaid.FAILED, "AdvertisingIdClient.Info.Id is empty");
            } else {
                onSuccess(id);
            }
        } catch (Exception e) {
            onFailed(PrisaviaOaid.FAILED, e.getMessage());
        }
    }

    @Override
    protected String providerName() {
        return "HuaweiOaidProvider";
    }
}
