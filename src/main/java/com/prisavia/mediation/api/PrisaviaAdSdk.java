/*
 * Static entry points for the SDK, declared on an interface that extends AdSdkPreloader. init
 * checks its arguments, hands the application context and config to AdSdkManager, and wraps the
 * caller's callback so each outcome is logged before it is forwarded. The preload methods map each
 * ad kind to an AdConstants value and pass it to AdSdkPreloader.preload, with or without a slot.
 * The remaining methods delegate straight to AdUtil or AdSdkManager.
 */
package com.prisavia.mediation.api;

import android.app.Activity;
import android.content.Context;

import com.prisavia.mediation.api.ad.banner.PrisaviaBannerAdSlot;
import com.prisavia.mediation.api.ad.interstitial.PrisaviaInterstitialAdSlot;
import com.prisavia.mediation.api.ad.nativead.PrisaviaNativeAdSlot;
import com.prisavia.mediation.api.ad.reward.PrisaviaRewardAdSlot;
import com.prisavia.mediation.api.ad.splash.PrisaviaSplashAdSlot;
import com.prisavia.mediation.api.config.PrisaviaAdConfig;
import com.prisavia.mediation.codec.StringDecoder;
import com.prisavia.mediation.util.AdLog;
import com.prisavia.mediation.util.AdUtil;
import com.prisavia.mediation.sdk.AdSdkManager;
import com.prisavia.mediation.sdk.AdSdkPreloader;

public interface PrisaviaAdSdk extends AdSdkPreloader {
    /**
     * Interface field, so it is implicitly public static final and shared by every implementer of
     * this interface.
     */
    String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Outcome of a preload request: onFailed carries the AdError, onSuccess carries nothing.
     */
    interface PrisaviaPreloadAdCallback {
        void onFailed(AdError error);

        void onSuccess();
    }

    /**
     * Slot-less overloads pass null as the slot; the overloads further down pass a caller-built
     * slot instead.
     */
    static void preloadBannerAd(Activity activity, PrisaviaPreloadAdCallback callback) {
        AdSdkPreloader.preload(activity, AdConstants.BannerExpress, null, callback);
    }

    static void preloadInterstitialAd(Activity activity, PrisaviaPreloadAdCallback callback) {
        AdSdkPreloader.preload(activity, AdConstants.Interstitial, null, callback);
    }

    /**
     * Native preloads use AdConstants.NativeExpress, and banner preloads use BannerExpress.
     */
    static void preloadNativeAd(Activity activity, PrisaviaPreloadAdCallback callback) {

        AdSdkPreloader.preload(activity, AdConstants.NativeExpress, null, callback);
    }

    static void preloadRewardAd(Activity activity, PrisaviaPreloadAdCallback callback) {
        AdSdkPreloader.preload(activity, AdConstants.RewardVideo, null, callback);
    }

    static void preloadSplashAd(Activity activity, PrisaviaPreloadAdCallback callback) {
        AdSdkPreloader.preload(activity, AdConstants.Splash, null, callback);
    }

    /**
     * Same ad-type constant as the matching slot-less overload, with the slot passed through
     * unchanged.
     */
    static void preloadBannerAd(Activity activity, PrisaviaBannerAdSlot slot, PrisaviaPreloadAdCallback callback) {
        AdSdkPreloader.preload(activity, AdConstants.BannerExpress, slot, callback);
    }

    static void preloadInterstitialAd(Activity activity, PrisaviaInterstitialAdSlot slot, PrisaviaPreloadAdCallback callback) {
        AdSdkPreloader.preload(activity, AdConstants.Interstitial, slot, callback);
    }

    static void preloadNativeAd(Activity activity, PrisaviaNativeAdSlot slot, PrisaviaPreloadAdCallback callback) {
        AdSdkPreloader.preload(activity, AdConstants.NativeExpress, slot, callback);
    }

    static void preloadRewardAd(Activity activity, PrisaviaRewardAdSlot slot, PrisaviaPreloadAdCallback callback) {
        AdSdkPreloader.preload(activity, AdConstants.RewardVideo, slot, callback);
    }

    static void preloadSplashAd(Activity activity, PrisaviaSplashAdSlot slot, PrisaviaPreloadAdCallback callback) {
        AdSdkPreloader.preload(activity, AdConstants.Splash, slot, callback);
    }

    /**
     * Outcome of init, the same shape as PrisaviaPreloadAdCallback but a separate type.
     */
    interface PrisaviaAdSdkInitCallback {
        void onFailed(AdError error);

        void onSuccess();
    }

    /**
     * 初始化SDK
     *
     * @param context  Context
     * @param config   PrisaviaAdConfig
     * @param callback 回调
     */
    static void init(Context context, PrisaviaAdConfig config, PrisaviaAdSdkInitCallback callback) {
        // A null context or config is rejected with IllegalArgumentException before anything
        // reaches AdSdkManager; a null callback is allowed.
        if (context == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (config == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // Passes getApplicationContext() so AdSdkManager receives the application context even
        // when an Activity is given; the anonymous callback logs each outcome, then forwards it.
        AdSdkManager.init(context.getApplicationContext(), config, new PrisaviaAdSdkInitCallback() {
            @Override
            public void onFailed(AdError error) {
                // The error is logged before the null check, so a failure is recorded even when no
                // callback was supplied.
                AdLog.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), error);
                if (callback != null) {
                    callback.onFailed(error);
                }
            }

            @Override
            public void onSuccess() {
                // Success gets only a debug-level log, then is forwarded if a callback exists.
                AdLog.d(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * 判断是否为广告相关Activity
     *
     * @param activity Activity类
     * @return 是否为广告相关Activity
     */
    static boolean isAdActivity(Class<? extends Activity> activity) {
        // Thin wrapper; the check itself lives in AdUtil.isAdActivity.
        return AdUtil.isAdActivity(activity);
    }

    /**
     * 判断SDK是否初始化
     *
     * @return SDK是否初始化
     */
    static boolean isInit() {
        // Reports AdSdkManager's init state.
        return AdSdkManager.isInit();
    }

    /**
     * 给SDK设置日志实现，可以接入SDK相关日志输出
     *
     * @param log ILog
     */
    static void setLogImpl(ILog log) {
        // Forwards the ILog to AdSdkManager.setLog so the SDK's log output can go through the
        // caller's implementation.
        AdSdkManager.setLog(log);
    }
}
