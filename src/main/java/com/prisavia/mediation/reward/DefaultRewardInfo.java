package com.prisavia.mediation.reward;

import com.prisavia.mediation.api.ad.reward.RewardInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The reward of an ad type that carries none of its own (a banner, native, interstitial or
 * splash ad filling a reward request): verified, no extra, no error.
 */
public class DefaultRewardInfo implements RewardInfo {

    @Override
    public Map<String, Object> getExtra() {
        return new HashMap<>();
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public String getErrorMessage() {
        return "";
    }

    @Override
    public String getSignature() {
        return "";
    }
}
