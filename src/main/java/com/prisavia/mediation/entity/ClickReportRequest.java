/*
 * Carries one ad click report as mutable fields filled by setters, with no getters shown. Int
 * fields read 0 and strings read null until they are set.
 */
package com.prisavia.mediation.entity;

/**
 * The click report of an ad whose material names the app shown.
 */
public class ClickReportRequest {
    private String appPackage;
    private String prisaviaSpaceId;
    private String mediaSpaceId;
    private String appKey;
    private int platformId;
    private int showPlatformId;
    private String showPositionId;
    private String ecpm;
    private int adType;

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setPrisaviaSpaceId(String prisaviaSpaceId) {
        this.prisaviaSpaceId = prisaviaSpaceId;
    }

    public void setMediaSpaceId(String mediaSpaceId) {
        this.mediaSpaceId = mediaSpaceId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public void setShowPlatformId(int showPlatformId) {
        this.showPlatformId = showPlatformId;
    }

    public void setShowPositionId(String showPositionId) {
        this.showPositionId = showPositionId;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    @Override
    public String toString() {
        // prisaviaSpaceId, mediaSpaceId and appKey are left out of this text. A log line built
        // from it shows only the package, the two platform ids, the show position, the eCPM and
        // the ad type.
        return "ClickReportRequest{appPackage=" + appPackage + ", platformId=" + platformId
                + ", showPlatformId=" + showPlatformId + ", showPositionId=" + showPositionId
                + ", ecpm=" + ecpm + ", adType=" + adType + '}';
    }
}
