/*
 * Copies the default splash network's platform, app id and app key from the init settings into
 * static fields of GromoreSplashAdLoader, then starts TTAdSdk in mediation mode. The
 * MediationInitCallback hears the result only from the TTAdSdk.start callback. It gets either
 * success or an ADN init failure that carries the SDK's code and message.
 */
package com.prisavia.mediation.gromore;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.prisavia.mediation.api.AdConstants;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.core.init.BaseMediationInit;
import com.prisavia.mediation.core.init.MediationInitCallback;
import com.prisavia.mediation.core.init.MediationInitConstants;

import java.util.Map;

/**
 * Starts the Gromore SDK with the app id of the init settings, and hands the splash loader the
 * default splash network of the settings.
 */
public final class GromoreInit extends BaseMediationInit {

    /**
     * The name of a default splash network, by its platform id.
     */
    static String getGromoreAdnName(int adnIndex) {
        return AdConstants.getAdPlatformName(adnIndex);
    }

    @Override
    protected void realInitSDK(Context context, Map<String, Object> params, MediationInitCallback callback) {
        // These static fields are written on every init call, before the SDK is started. A missing
        // platform gives -1, and a missing id or key gives null.
        GromoreSplashAdLoader.adnIndex = getInt(params, MediationInitConstants.PARAM_I_GROMORE_DEFAULT_SPLASH_PLATFORM, -1);
        GromoreSplashAdLoader.sdkAppId = getString(params, MediationInitConstants.PARAM_S_GROMORE_DEFAULT_SPLASH_APP_ID, null);
        GromoreSplashAdLoader.sdkAppKey = getString(params, MediationInitConstants.PARAM_S_GROMORE_DEFAULT_SPLASH_APP_KEY, null);
        GromoreSplashAdLoader.sdkSecret = GromoreSplashAdLoader.sdkAppKey;
        // An absent app id becomes an empty string rather than null, and debug defaults to false.
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(getString(params, MediationInitConstants.PARAM_S_APP_ID, ""))
                .useMediation(true)
                .debug(getBoolean(params, MediationInitConstants.PARAM_B_DEBUG, false))
                .build());
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                callback.onSuccess();
            }

            @Override
            public void fail(int code, String msg) {
                // For example, code 40000 with message "x" yields the ADN init failed error with "
                // 40000 x" appended to its message.
                callback.onFailed(AdError.newError(AdError.ERROR_CODE_ADN_INIT_FAILED).appendMessage(" " + code + " " + msg));
            }
        });
    }
}
