package com.prisavia.mediation.gromore.support;

import android.os.Bundle;

import com.prisavia.mediation.reward.DefaultRewardInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The reward that the network reported with onRewardArrived: its type and the extra of its Bundle.
 */
public class RewardVerifyInfo extends DefaultRewardInfo {

    private final Map<String, Object> extra = new HashMap<>();

    public RewardVerifyInfo(int rewardType, Bundle bundle) {
        extra.put("rewardType", rewardType);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                extra.put(key, bundle.get(key));
            }
        }
    }

    @Override
    public Map<String, Object> getExtra() {
        return extra;
    }
}
