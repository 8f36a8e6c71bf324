/*
 * Supplies the Google advertising ID asynchronously. It fetches the ID on the given executor
 * through the reflection proxy and caches it in the anonymous instance for later calls.
 */
package com.prisavia.device.core.gms;

import android.content.Context;

import com.prisavia.device.DevicesResultCallback;

import java.util.concurrent.Executor;

public interface GmsInfo {

    static GmsInfo create(Context context) {
        return new GmsInfo() {
            private String aaid;

            @Override
            public void getGoogleAAID(Executor executor, DevicesResultCallback<String> callback) {
                executor.execute(() -> {
                    // A null or empty cached value triggers a new lookup, so a failed or null
                    // result is retried on the next call instead of being kept.
                    if (aaid == null || aaid.isEmpty()) {
                        try {
                            AdvertisingIdClientProxy advertisingIdClientProxy = new AdvertisingIdClientProxy();
                            AdvertisingIdClientProxy.Info advertisingIdInfo = advertisingIdClientProxy.getAdvertisingIdInfo(context);
                            if (advertisingIdInfo != null) {
                                aaid = advertisingIdInfo.getId();
                            } else {
                                throw new Exception("advertisingIdInfo is null.");
                            }
                        } catch (Exception e) {
                            // Returning here ensures the callback does not also receive onResult
                            // after an error.
                            callback.onError(e);
                            return;
                        }
                    }
                    callback.onResult(aaid);
                });
            }
        };
    }

    void getGoogleAAID(Executor executor, DevicesResultCallback<String> callback);
}
