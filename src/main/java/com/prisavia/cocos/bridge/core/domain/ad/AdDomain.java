/*
 * Second routing level for ad calls: maps the ad kinds splash, interstitial, reward, native and
 * banner to handlers and forwards the rest of the call name to the chosen one. Unlike the root, it
 * accepts a bare kind with no further dot and passes an empty sub-method, which BaseAdDomain
 * treats as a request to show an ad.
 */
package com.prisavia.cocos.bridge.core.domain.ad;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.core.domain.BaseDomain;
import com.prisavia.logging.PrisaviaLog;

public class AdDomain extends BaseDomain {

    private static final String SPLASH = "splash";
    private static final String INTERSTITIAL = "interstitial";
    private static final String REWARD_VIDEO = "reward";
    private static final String NATIVE = "native";
    private static final String BANNER = "banner";

    public AdDomain() {
        addDomain(SPLASH, SplashDomain.getInstance());
        addDomain(INTERSTITIAL, new InterstitialDomain());
        addDomain(REWARD_VIDEO, new RewardDomain());
        addDomain(NATIVE, new NativeDomain());
        addDomain(BANNER, new BannerDomain());
    }

    @Override
    public PrisaviaCocosResponse execute(String method, String params) {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, "AdDomain execute: method=" + method + ", params=" + params);
        // For "banner.close" this yields "banner" and "close"; for "banner" it yields one element,
        // so the sub-method below becomes an empty string.
        String[] methodArr = method.split("\\.", 2);
        if (methodArr.length == 0) {
            PrisaviaLog.e(PrisaviaCocosBridge.TAG, "AdDomain execute: method is empty");
            return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "Illegal method: " + method);
        }
        // An unknown kind is logged and answered with an illegal-method error.
        BaseDomain domain = getDomain(methodArr[0]);
        if (domain == null) {
            PrisaviaLog.e(PrisaviaCocosBridge.TAG, "AdDomain execute: domain is null, method=" + method);
            return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "Illegal method: " + method);
        }
        String subMethod = methodArr.length > 1 ? methodArr[1] : "";
        return domain.execute(subMethod, params);
    }
}
