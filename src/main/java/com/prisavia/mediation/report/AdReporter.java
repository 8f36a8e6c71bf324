/*
 * Turns mediation events into analytics AdEvents and sends them through PrisaviaAnalytics.
 * reportEvent names the event from its numeric code via eventName. It fills in the request, trace,
 * position, shown-network and eCPM fields, and adds the shown app's package when a material is
 * given. The two third-party methods share reportThirdParty and differ only in event name. They
 * take the shown network, position, code and message from the ThirdPartyAdError.
 */
package com.prisavia.mediation.report;

import com.prisavia.analytics.AdEvent;
import com.prisavia.analytics.PrisaviaAnalytics;
import com.prisavia.mediation.core.ad.ThirdPartyAdError;
import com.prisavia.mediation.material.MaterialParser;

/**
 * Reports the mediation events through the analytics module's ad events.
 */
public final class AdReporter {

    /**
     * The event name of each mediation event code.
     */
    static String eventName(int adEvent) {
        // Unlisted codes are not dropped but fall to the default, so code 42 is sent as
        // "$ad_event_42".
        switch (adEvent) {
            case 0:
                return "$ad_show";
            case 1:
                return "$ad_click";
            case 2:
                return "$ad_close";
            case 3:
                return "$ad_load";
            case 17:
                return "$ad_tracked_click";
            case 21:
                return "$ad_preload_load";
            case 22:
                return "$ad_preload_show";
            case 100:
                return "$ad_load_fail";
            case 101:
                return "$ad_show_fail";
            case 102:
                return "$ad_preload_load_fail";
            case 111:
                return "$ad_preload_show_fail";
            case 114:
                return "$ad_refresh_start";
            case 115:
                return "$ad_refresh_load";
            case 116:
                return "$ad_refresh_fail";
            case 117:
                return "$ad_refresh_show";
            default:
                return "$ad_event_" + adEvent;
        }
    }

    public static void reportEvent(String prisaviaAdId, String mediationAdId, int adType, int adEvent, String funcId,
                                   int adPlatform, String positionId, int showPlatformId, String showPositionId,
                                   String errorMsg, double ecpmCent, MaterialParser materialParser) {
        // prisaviaAdId becomes the request id and mediationAdId the trace id. showPlatformId and
        // showPositionId fill the real platform and real position fields, and the eCPM is passed
        // on unchanged.
        AdEvent.Builder builder = new AdEvent.Builder(eventName(adEvent))
                .requestId(prisaviaAdId)
                .traceId(mediationAdId)
                .adType(adType)
                .adFuncId(funcId)
                .adPlatform(adPlatform)
                .positionId(positionId)
                .realPlatform(showPlatformId)
                .realPositionId(showPositionId)
                .errorMsg(errorMsg)
                .ecpm(ecpmCent);
        // Without material no package is set. With the MaterialParser shown, getShowAppPackage
        // yields an empty string.
        if (materialParser != null) {
            builder.adPackage(materialParser.getShowAppPackage());
        }
        PrisaviaAnalytics.getInstance().trackAdEvent(builder.build());
    }

    public static void reportThirdPartyError(String prisaviaAdId, String mediationAdId, int adType, String funcId,
                                             int adPlatform, String positionId, ThirdPartyAdError error) {
        reportThirdParty("$ad_sdk_error", prisaviaAdId, mediationAdId, adType, funcId, adPlatform, positionId, error);
    }

    public static void reportThirdPartyRisk(String prisaviaAdId, String mediationAdId, int adType, String funcId,
                                            int adPlatform, String positionId, ThirdPartyAdError error) {
        reportThirdParty("$ad_sdk_risk", prisaviaAdId, mediationAdId, adType, funcId, adPlatform, positionId, error);
    }

    private static void reportThirdParty(String event, String prisaviaAdId, String mediationAdId, int adType,
                                         String funcId, int adPlatform, String positionId, ThirdPartyAdError error) {
        // error must not be null: its getters are called without a check, so a null error throws
        // NullPointerException before anything is tracked.
        PrisaviaAnalytics.getInstance().trackAdEvent(new AdEvent.Builder(event)
                .requestId(prisaviaAdId)
                .traceId(mediationAdId)
                .adType(adType)
                .adFuncId(funcId)
                .adPlatform(adPlatform)
                .positionId(positionId)
                .realPlatform(error.getAdPlatform())
                .realPositionId(error.getPositionId())
                .errorCode(error.getErrorCode())
                .errorMsg(error.getErrorMessage())
                .build());
    }
}
