package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * STAND-IN for the ad network SDK's fallback splash network of a splash request.
 */
public abstract class MediationSplashRequestInfo {

    private final String adnName;
    private final String codeId;

    public MediationSplashRequestInfo(String adnName, String codeId, String appId, String appKey) {
        this.adnName = adnName;
        this.codeId = codeId;
    }

    @Override
    public String toString() {
        return adnName + "/" + codeId;
    }
}
