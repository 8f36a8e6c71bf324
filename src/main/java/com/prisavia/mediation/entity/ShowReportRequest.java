/*
 * Carries one ad show report: the space ids, the platform ids, the ad type, and what the material
 * tells (package, key, layout, module id, eCPM and event config extra). Each field is set through
 * its own setter, and unset ints read 0 while unset strings read null.
 */
package com.prisavia.mediation.entity;

/**
 * The show report of an ad, with what its material tells.
 */
public class ShowReportRequest {
    private String prisaviaSpaceId;
    private String mediaSpaceId;
    private int platformId;
    private int showPlatformId;
    private int adType;
    private String appPackage;
    private String appKey;
    private String layout;
    private String moduleId;
    private String ecpm;
    /**
     * Kept as text, while MaterialParser.getEventConfigExt gives a JSONObject, which is null in
     * the parser shown.
     */
    private String eventConfigExt;

    public void setPrisaviaSpaceId(String prisaviaSpaceId) {
        this.prisaviaSpaceId = prisaviaSpaceId;
    }

    public void setMediaSpaceId(String mediaSpaceId) {
        this.mediaSpaceId = mediaSpaceId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public void setShowPlatformId(int showPlatformId) {
        this.showPlatformId = showPlatformId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    public void setEventConfigExt(String eventConfigExt) {
        this.eventConfigExt = eventConfigExt;
    }

    @Override
    public String toString() {
        // Prints only platformId, showPlatformId, adType, appPackage and ecpm. The space ids,
        // appKey, layout, moduleId and eventConfigExt stay out of any log text built from it.
        return "ShowReportRequest{platformId=" + platformId + ", showPlatformId=" + showPlatformId
                + ", adType=" + adType + ", appPackage=" + appPackage + ", ecpm=" + ecpm + '}';
    }
}
