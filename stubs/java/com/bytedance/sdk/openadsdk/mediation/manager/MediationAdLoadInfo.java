package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * STAND-IN for the ad network SDK's record of one network's try at a load.
 */
public class MediationAdLoadInfo {

    private final String adnName;
    private final String mediationRit;
    private final int errCode;
    private final String errMsg;

    MediationAdLoadInfo(String adnName, String mediationRit, int errCode, String errMsg) {
        this.adnName = adnName;
        this.mediationRit = mediationRit;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getAdnName() {
        return adnName;
    }

    public String getMediationRit() {
        return mediationRit;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
