/*
 * Rewarded ad load parameters, adding only a screen orientation read once at construction; a
 * missing or non-numeric entry leaves it at 1.
 */
package com.prisavia.mediation.core.loader.mediation.params;

import com.prisavia.mediation.codec.StringDecoder;

import java.util.Map;

/**
 * 广告加载参数
 */
public class RewardAdLoadParams extends BaseMediationAdLoadParams {
    /**
     * 广告屏幕方向-默认1
     */
    private final int orientation;

    public RewardAdLoadParams(Map<String, Object> params) {
        super(params);
        this.orientation = getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
    }

    public int getOrientation() {
        return orientation;
    }
}
