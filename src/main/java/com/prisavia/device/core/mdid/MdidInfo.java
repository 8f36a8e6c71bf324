/*
 * Defines asynchronous lookups of three advertising identifiers and a factory whose implementation
 * caches each value once it is fetched. OAID goes through PrisaviaOaid.getOaid. VAID and AAID
 * start the identifier SDK through MdidSdkHelperProxy, asking for only one identifier per call,
 * and read it from the supplier delivered to the listener. Lookups are posted to the caller's
 * executor, and results or errors come back through the callback, possibly on a thread the SDK
 * chooses. A cached value is returned at once on the calling thread.
 */
package com.prisavia.device.core.mdid;

import android.content.Context;
import android.text.TextUtils;

import com.prisavia.device.DevicesResultCallback;
import com.prisavia.device.core.PrisaviaDevicesImpl;
import com.prisavia.oaid.PrisaviaOaid;
import com.prisavia.oaid.OaidCallback;

import java.util.concurrent.Executor;

public interface MdidInfo {

    void getMdidOAID(Executor executor, DevicesResultCallback<String> callback);

    void getMdidVAID(Executor executor, DevicesResultCallback<String> callback);

    void getMdidAAID(Executor executor, DevicesResultCallback<String> callback);

    static MdidInfo create(Context context) {
        return new MdidInfo() {
            // oaid, vaid, aaid add cache
            private String oaidCache;
            // The caches are plain fields with no synchronization. An empty or null value counts
            // as missing, so an empty identifier is fetched again on the next call.
            private String vaidCache;
            private String aaidCache;

            @Override
            public void getMdidOAID(Executor executor, DevicesResultCallback<String> callback) {
                // Only a non-empty cached value skips the lookup. Otherwise the same executor runs
                // the outer task and is also passed into getOaid.
                if (TextUtils.isEmpty(oaidCache)) {
                    executor.execute(() -> PrisaviaOaid.getOaid(context, executor, new OaidCallback() {
                        @Override
                        public void onSuccess(String provider, String oaid) {
                            oaidCache = oaid;
                            callback.onResult(oaid);
                        }

                        @Override
                        public void onFailed(String provider, int code, String msg) {
                            // Failures are not cached, so a later call tries again.
                            callback.onError(new Exception("get oaid failed, provider: " + provider + ", code: " + code + ", msg: " + msg));
                        }
                    }));
                } else {
                    callback.onResult(oaidCache);
                }
            }

            @Override
            public void getMdidVAID(Executor executor, DevicesResultCallback<String> callback) {
                if (TextUtils.isEmpty(vaidCache)) {
                    executor.execute(() -> {
                        final MdidSdkHelperProxy mdidSdkHelperProxy = MdidSdkHelperProxy.getInstance();

                        // The flags are the SDK log switch from isDebug(), then OAID false, VAID
                        // true and AAID false, so the SDK is asked only for the VAID.
                        final int code = mdidSdkHelperProxy.InitSdk(context, PrisaviaDevicesImpl.isDebug(), false, true, false, idSupplier -> {
                            // Support is checked before the limit flag, so an unsupported device
                            // reports "vaid not supported." even if it is also limited.
                            if (idSupplier.isSupported()) {
                                if (idSupplier.isLimited()) {
                                    callback.onError(new Exception("vaid limited."));
                                } else {
                                    vaidCache = idSupplier.getVAID();
                                    callback.onResult(vaidCache);
                                }
                            } else {
                                callback.onError(new Exception("vaid not supported."));
                            }
                        });
                        // OK and DELAY are the two codes accepted. Any other code, including
                        // INIT_REFLECT_ERROR when the SDK classes or method cannot be reached, is
                        // reported to onError.
                        if (code != MdidSdkHelperProxy.INIT_INFO_RESULT_OK && code != MdidSdkHelperProxy.INIT_INFO_RESULT_DELAY) {
                            callback.onError(new Exception("init mdid sdk failed, code: " + code));
                        }
                    });
                } else {
                    callback.onResult(vaidCache);
                }
            }

            @Override
            public void getMdidAAID(Executor executor, DevicesResultCallback<String> callback) {
                if (TextUtils.isEmpty(aaidCache)) {
                    executor.execute(() -> {
                        final MdidSdkHelperProxy mdidSdkHelperProxy = MdidSdkHelperProxy.getInstance();

                        // Same flow as the VAID lookup, but the flags request only the AAID.
                        final int code = mdidSdkHelperProxy.InitSdk(context, PrisaviaDevicesImpl.isDebug(), false, false, true, idSupplier -> {
                            if (idSupplier.isSupported()) {
                                if (idSupplier.isLimited()) {
                                    callback.onError(new Exception("aaid limited."));
                                } else {
                                    aaidCache = idSupplier.getAAID();
                                    callback.onResult(aaidCache);
                                }
                            } else {
                                callback.onError(new Exception("aaid not supported."));
                            }
                        });
                        if (code != MdidSdkHelperProxy.INIT_INFO_RESULT_OK && code != MdidSdkHelperProxy.INIT_INFO_RESULT_DELAY) {
                            callback.onError(new Exception("init mdid sdk failed, code: " + code));
                        }
                    });
                } else {
                    callback.onResult(aaidCache);
                }
            }
        };
    }
}
