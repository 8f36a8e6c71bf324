/*
 * Singleton that serves Cocos splash ad requests. It records the func id of the latest showAd
 * call, hands back a random id, and after ad initialization loads a splash ad. On load it notifies
 * the script, then passes the loaded ad, the id and the callback to SplashActivity started from
 * the current top activity. It reports the load to tracking whether or not an activity was found.
 */
package com.prisavia.cocos.bridge.core.domain.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.core.domain.ad.data.AdCallback;
import com.prisavia.cocos.bridge.core.domain.ad.data.AdParams;
import com.prisavia.cocos.bridge.core.domain.ad.util.AdUtil;
import com.prisavia.cocos.bridge.core.module.splash.SplashActivity;
import com.prisavia.cocos.bridge.core.util.CocosUtil;
import com.prisavia.logging.PrisaviaLog;
import com.prisavia.mediation.api.AdConstants;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.ad.PrisaviaAdLoadCallback;
import com.prisavia.mediation.api.ad.splash.PrisaviaSplashAd;
import com.prisavia.utils.android.ActivityManager;

import java.util.UUID;

public class SplashDomain extends BaseAdDomain {
    /**
     * Written by every showAd call and null until the first one; calling showSplash directly
     * leaves it unchanged.
     */
    private String splashAdFuncId;

    /**
     * The nested holder creates INSTANCE on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        private static final SplashDomain INSTANCE = new SplashDomain();
    }

    public static SplashDomain getInstance() {
        return Holder.INSTANCE;
    }

    public String getSplashAdFuncId() {
        return splashAdFuncId;
    }

    private SplashDomain() {
    }

    @Override
    protected String showAd(String funcId, AdParams adParams) {
        splashAdFuncId = funcId;

        return showSplash(funcId, adParams.getCallback());
    }

    /**
     * A null or empty funcId returns null and schedules nothing, so callers must handle a null id.
     */
    public String showSplash(String funcId, AdCallback callback) {
        if (TextUtils.isEmpty(funcId))
            return null;

        String uniqueId = UUID.randomUUID().toString();
        // 确保在广告初始化完成之后执行广告加载
        AdInitialization.runAfterInit(() -> trulyLoadSplash(funcId, callback, uniqueId));
        return uniqueId;
    }

    private static void trulyLoadSplash(String funcId, AdCallback callback, String uniqueId) {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, "showSplash(" + uniqueId + "): funcId=" + funcId + ", callback=" + callback);

        // The ad is created with whichever activity is on top when the deferred task runs.
        PrisaviaSplashAd prisaviaSplashAd = new PrisaviaSplashAd(ActivityManager.getTopActivity(), funcId);
        prisaviaSplashAd.loadAd(new PrisaviaAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onSplashLoaded(" + uniqueId + ")");

                if (callback != null) {
                    CocosUtil.callCocosMethod(callback.getOnLoaded());
                }

                // The top activity is looked up again at load completion, because it may have
                // changed while the ad was loading.
                Activity activity = ActivityManager.getTopActivity();
                // Without an activity the script gets onShowFailed with "Activity is null", but
                // the load is still tracked below.
                if (activity == null) {
                    if (callback != null) {
                        CocosUtil.callCocosMethod(callback.getOnShowFailed(), "Activity is null");
                    }
                } else {
                    // Displaying the splash and its later callbacks are handled by SplashActivity.
                    SplashActivity.start(activity, uniqueId, prisaviaSplashAd, callback);
                }

                AdUtil.onAdLoaded(AdConstants.Splash, prisaviaSplashAd.getEcpmInfo());
            }

            @Override
            public void onLoadFailed(AdError adError) {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onLoadFailed(" + uniqueId + "): " + adError);
                if (callback != null) {
                    CocosUtil.callCocosMethod(callback.getOnLoadFailed(), adError.toString());
                }
            }
        }, 6000L);
    }
}
