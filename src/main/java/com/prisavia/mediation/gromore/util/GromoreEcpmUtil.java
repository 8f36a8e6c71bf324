/*
 * Reads a Gromore ad's eCPM as a double from the SDK's mediation manager. The load-time methods
 * read the manager's best eCPM, and the show-time ones read the eCPM of the shown ad. Every path
 * funnels into cents, so a null ad, manager, info or eCPM string, or text that is not a number,
 * gives 0. The public methods differ mostly by the ad or manager type they accept, and
 * getShowEcpmInfo only delegates to getShowInfo.
 */
package com.prisavia.mediation.gromore.util;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;

/**
 * The eCPM of a Gromore ad, in cents: at load time the best bid, at show time the price of the
 * ad shown. 0 when the SDK gives none.
 */
public final class GromoreEcpmUtil {

    /**
     * Parses the SDK's eCPM string as it is, with no unit change: "1250.5" gives 1250.5. A null
     * string or "abc" gives 0 instead of throwing.
     */
    private static double cents(MediationAdEcpmInfo info) {
        if (info == null || info.getEcpm() == null) {
            return 0;
        }
        try {
            return Double.parseDouble(info.getEcpm());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double getEcpm(TTNativeExpressAd ad) {
        // The manager is checked for null before it is asked for the best eCPM, so an ad with no
        // manager yields 0 rather than throwing.
        return ad == null || ad.getMediationManager() == null ? 0 : cents(ad.getMediationManager().getBestEcpm());
    }

    public static double getShowInfo(MediationNativeManager manager) {
        // Uses the eCPM of the ad actually shown, not the best bid, so it can differ from the
        // load-time value of the same ad.
        return manager == null ? 0 : cents(manager.getShowEcpm());
    }

    public static double getAdEcpm(TTFullScreenVideoAd ad) {
        return ad == null || ad.getMediationManager() == null ? 0 : cents(ad.getMediationManager().getBestEcpm());
    }

    public static double getManagerEcpm(MediationFullScreenManager manager) {
        return manager == null ? 0 : cents(manager.getShowEcpm());
    }

    public static double getEcpm(TTFeedAd ad) {
        return ad == null || ad.getMediationManager() == null ? 0 : cents(ad.getMediationManager().getBestEcpm());
    }

    public static double getShowEcpmInfo(MediationNativeManager manager) {
        return getShowInfo(manager);
    }

    public static double getShowInfo(MediationRewardManager manager) {
        return manager == null ? 0 : cents(manager.getShowEcpm());
    }

    public static double getEcpm(TTRewardVideoAd ad) {
        return ad == null || ad.getMediationManager() == null ? 0 : cents(ad.getMediationManager().getBestEcpm());
    }

    public static double getShowEcpm(MediationSplashManager manager) {
        return manager == null ? 0 : cents(manager.getShowEcpm());
    }

    public static double getLoadEcpm(CSJSplashAd ad) {
        return ad == null || ad.getMediationManager() == null ? 0 : cents(ad.getMediationManager().getBestEcpm());
    }
}
