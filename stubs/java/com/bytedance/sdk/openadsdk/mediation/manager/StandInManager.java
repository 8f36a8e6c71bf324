package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.Collections;
import java.util.List;

/**
 * STAND-IN: the mediation state of one placeholder ad of the stand-in network, the only network
 * it asks: ready from the load until the show.
 */
public class StandInManager implements MediationNativeManager, MediationFullScreenManager,
        MediationRewardManager, MediationSplashManager {

    private final MediationAdEcpmInfo ecpm;
    private volatile boolean ready = true;

    public StandInManager(String codeId, int ecpmCent) {
        ecpm = new MediationAdEcpmInfo(codeId, String.valueOf(ecpmCent));
    }

    public void shown() {
        ready = false;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public MediationAdEcpmInfo getShowEcpm() {
        return ecpm;
    }

    @Override
    public MediationAdEcpmInfo getBestEcpm() {
        return ecpm;
    }

    @Override
    public List<MediationAdLoadInfo> getAdLoadInfo() {
        return Collections.singletonList(new MediationAdLoadInfo(ecpm.getSdkName(), ecpm.getSlotId(), 0, ""));
    }
}
