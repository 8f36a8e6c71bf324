package com.bytedance.sdk.openadsdk.mediation.manager;

/**
 * STAND-IN for the ad network SDK's price of an ad: the network, the code id and the eCPM in cents.
 */
public class MediationAdEcpmInfo {

    private final String slotId;
    private final String ecpm;

    MediationAdEcpmInfo(String slotId, String ecpm) {
        this.slotId = slotId;
        this.ecpm = ecpm;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getSdkName() {
        return "stand-in";
    }

    public String getCustomSdkName() {
        return "";
    }

    public String getEcpm() {
        return ecpm;
    }
}
