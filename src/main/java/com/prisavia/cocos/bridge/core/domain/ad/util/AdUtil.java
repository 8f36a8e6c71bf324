/*
 * Converts mediation EcpmInfo into the AdEcpm sent to the script and into GravityEngine tracking
 * events. Each on* method derives the same labels: union type from the platform id, placement from
 * the position id, source from the show position id, and ADN from the show platform id. Show,
 * click and play events also pass the eCPM converted from cents to two decimals. Play start and
 * end are always tagged with the reward ad type.
 */
package com.prisavia.cocos.bridge.core.domain.ad.util;

import com.prisavia.cocos.bridge.core.domain.ad.data.AdEcpm;
import com.prisavia.mediation.api.AdConstants;
import com.prisavia.mediation.api.EcpmInfo;
import com.prisavia.sdk.gravity_engine.GravityEngine;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AdUtil {

    /**
     * Unlike the private helpers below, this reads the getters directly with no null branch.
     */
    public static AdEcpm transformEcpmInfo(EcpmInfo ecpmInfo) {
        return new AdEcpm(ecpmInfo.getEcpmCurrency(), ecpmInfo.getEcpmCent(), ecpmInfo.getPlatformId(), ecpmInfo.getPositionId(), ecpmInfo.getShowPlatformId(), ecpmInfo.getShowPositionId());
    }

    public static void onAdLoaded(int adType, EcpmInfo ecpmInfo) {
        String adUnionType = AdUtil.getAdUnionType(ecpmInfo);
        String adPlacementId = ecpmInfo.getPositionId();
        String adSourceId = ecpmInfo.getShowPositionId();
        String adnType = AdUtil.getAdnType(ecpmInfo);

        GravityEngine.trackAdLoad(adUnionType, adPlacementId, adSourceId, getAdType(adType), adnType);
    }

    public static void onAdShow(int adType, EcpmInfo ecpmInfo) {
        String adUnionType = AdUtil.getAdUnionType(ecpmInfo);
        String adPlacementId = ecpmInfo.getPositionId();
        String adSourceId = ecpmInfo.getShowPositionId();
        String adnType = AdUtil.getAdnType(ecpmInfo);
        float ecpm = getEcpm(ecpmInfo);

        GravityEngine.trackAdShow(adUnionType, adPlacementId, adSourceId, getAdType(adType), adnType, ecpm);
    }

    public static void onAdClick(int adType, EcpmInfo ecpmInfo) {
        String adUnionType = AdUtil.getAdUnionType(ecpmInfo);
        String adPlacementId = ecpmInfo.getPositionId();
        String adSourceId = ecpmInfo.getShowPositionId();
        String adnType = AdUtil.getAdnType(ecpmInfo);
        float ecpm = getEcpm(ecpmInfo);

        GravityEngine.trackAdClick(adUnionType, adPlacementId, adSourceId, getAdType(adType), adnType, ecpm);
    }

    public static void onAdPlayStart(EcpmInfo ecpmInfo) {
        String adUnionType = AdUtil.getAdUnionType(ecpmInfo);
        String adPlacementId = ecpmInfo.getPositionId();
        String adSourceId = ecpmInfo.getShowPositionId();
        String adnType = AdUtil.getAdnType(ecpmInfo);
        float ecpm = getEcpm(ecpmInfo);

        // The ad type is fixed to reward whatever the caller is, since only rewarded video reports
        // play events.
        GravityEngine.trackAdPlayStart(adUnionType, adPlacementId, adSourceId, getAdType(AdConstants.RewardVideo), adnType, ecpm);
    }

    public static void onAdPlayEnd(EcpmInfo ecpmInfo, int duration, boolean isPlayOver) {
        String adUnionType = AdUtil.getAdUnionType(ecpmInfo);
        String adPlacementId = ecpmInfo.getPositionId();
        String adSourceId = ecpmInfo.getShowPositionId();
        String adnType = AdUtil.getAdnType(ecpmInfo);
        float ecpm = getEcpm(ecpmInfo);

        // duration is in milliseconds; RewardDomain passes its reward-verify flag as isPlayOver.
        GravityEngine.trackAdPlayEnd(adUnionType, adPlacementId, adSourceId, getAdType(AdConstants.RewardVideo), adnType, ecpm, duration, isPlayOver);
    }

    /**
     * 获取广告类型
     *
     * @param adType 1-开屏；4-激励；6-Banner；2、5-信息流；3、7-插屏
     * @return 广告类型 splash、interstitial、reward、banner、native
     */
    private static String getAdType(int adType) {
        // Ad type codes without a case map to an empty string.
        switch (adType) {
            case AdConstants.Splash:
                return "splash";
            case AdConstants.RewardVideo:
                return "reward";
            case AdConstants.BannerExpress:
                return "banner";
            case AdConstants.Interstitial:
            case AdConstants.InterstitialFull:
                return "interstitial";
            case AdConstants.NativeExpress:
            case AdConstants.NativeUnified:
                return "native";
            default:
                return "";
        }
    }

    /**
     * 获取广告联盟类型
     *
     * @param ecpmInfo 广告ecpm信息
     * @return 广告联盟 self、max、topon、tobid、gromore
     */
    private static String getAdUnionType(EcpmInfo ecpmInfo) {
        // A null info and any platform id not listed below both yield "self".
        if (ecpmInfo == null)
            return "self";

        int platformId = ecpmInfo.getPlatformId();
        switch (platformId) {
            case AdConstants.Max:
                return "max";
            case AdConstants.TopOn:
            // Both TopOn and Taku map to "topon".
            case AdConstants.Taku:
                return "topon";
            case AdConstants.ToBid:
                return "tobid";
            case AdConstants.Gromore:
                return "gromore";
            default:
                return "self";
        }
    }

    /**
     * 获取 ADN 类型
     *
     * @param ecpmInfo 广告ecpm信息
     * @return ADN类型 csj、gdt、ks、mint、baidu、other
     */
    private static String getAdnType(EcpmInfo ecpmInfo) {
        // A null info and any unlisted show platform id both yield "other".
        if (ecpmInfo == null)
            return "other";

        int showPlatformId = ecpmInfo.getShowPlatformId();
        switch (showPlatformId) {
            case AdConstants.CSJ:
                return "csj";
            case AdConstants.Tencent:
                return "gdt";
            case AdConstants.Kuaishou:
                return "ks";
            case AdConstants.Mintegral:
                return "mint";
            case AdConstants.Baidu:
                return "baidu";
            default:
                return "other";
        }
    }

    /**
     * Converts cents to units with two decimals. For example, 1234.5 cents gives 12.345, and
     * HALF_DOWN rounds that exact half down to 12.34 before the float conversion. A null info
     * yields 0.
     */
    private static float getEcpm(EcpmInfo ecpmInfo) {
        if (ecpmInfo == null)
            return 0f;

        double ecpmCent = ecpmInfo.getEcpmCent();
        BigDecimal bigDecimal = new BigDecimal(ecpmCent);
        return bigDecimal.divide(new BigDecimal(100), 2, RoundingMode.HALF_DOWN).floatValue();
    }
}
