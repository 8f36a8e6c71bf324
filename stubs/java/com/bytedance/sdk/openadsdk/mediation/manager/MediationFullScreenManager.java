package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.List;

/**
 * STAND-IN for the ad network SDK's mediation state of a loaded ad.
 */
public interface MediationFullScreenManager {

    boolean isReady();

    /** The price of the ad shown (before the show: of the ad that will show); never null. */
    MediationAdEcpmInfo getShowEcpm();

    MediationAdEcpmInfo getBestEcpm();

    /** Each network's try at the load, failed ones with their error. */
    List<MediationAdLoadInfo> getAdLoadInfo();
}
