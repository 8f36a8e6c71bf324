package com.prisavia.mediation.sdk;

import android.app.Activity;

import com.prisavia.mediation.api.PrisaviaAdSdk;
import com.prisavia.mediation.base.BaseAdSlot;

/**
 * Preloads the ads of every configured position of one ad type into the preload pool.
 */
public interface AdSdkPreloader {

    static void preload(Activity activity, int adType, BaseAdSlot slot, PrisaviaAdSdk.PrisaviaPreloadAdCallback callback) {
        AdSdkManager.preload(activity, adType, slot, callback);
    }
}
