/*
 * Reads the OAID from the Honor advertising-identifier SDK and reports it synchronously through
 * onSuccess or onFailed.
 */
package com.prisavia.oaid.impl.honor;

import com.prisavia.oaid.OaidProvider;
import com.prisavia.oaid.PrisaviaOaid;
import com.hihonor.ads.identifier.AdvertisingIdClient;

public class HonorOaidProvider extends OaidProvider {
    @Override
    protected void getOaidInternal() {
        try {
            // Probes for the SDK class first, so an app built without the SDK gets a
            // LACK_DEPENDENCIES result instead of an error on the first SDK call.
            Class.forName("com.hihonor.ads.identifier.AdvertisingIdClient");
        } catch (ClassNotFoundException e) {
            onFailed(PrisaviaOaid.LACK_DEPENDENCIES, "AdvertisingIdClient not exists");
            return;
        }
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
            if (info == null) {
                onFailed(PrisaviaOaid.FAILED, "AdvertisingIdClient.Info is null");
                return;
            }
            String id = info.id;
            boolean isLimit = info.isLimit;
            // The limit flag is checked before the id, so a limited device reports LIMITED even
            // when an id is present.
            if (isLimit) {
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
        return "HonorOaidProvider";
    }
}
