package com.prisavia.mediation.net;

import com.prisavia.mediation.sdk.AdSdkManager;

/**
 * The paths of the ad-config server, under PrisaviaAdConfig.getServerUrl().
 */
public final class ApiUrls {

    private static String url(String path) {
        return AdSdkManager.getConfig().getServerUrl() + path;
    }

    /** The mediation config: the networks to start and the ad positions of each function id. */
    public static String getConfigUrl() {
        return url("/ad/v1/config");
    }

    public static String getClickReportUrl() {
        return url("/ad/v1/report/click");
    }

    public static String getShowReportUrl() {
        return url("/ad/v1/report/show");
    }

    public static String getPositionReportUrl() {
        return url("/ad/v1/report/position");
    }
}
