/*
 * Interstitial load parameters: reads screen orientation, mute flag and initial video volume once
 * at construction, after the base class has resolved position and preload, and exposes them as
 * fixed values.
 */
package com.prisavia.mediation.core.loader.mediation.params;

import com.prisavia.mediation.codec.StringDecoder;

import java.util.Map;

/**
 * 广告加载参数
 */
public class InterstitialAdLoadParams extends BaseMediationAdLoadParams {
    /**
     * 广告视频播放初始音量-默认0.5
     */
    private final float volume;
    /**
     * 广告视频是否静音-默认否
     */
    private final boolean muted;
    /**
     * 广告屏幕方向-默认1
     */
    private final int orientation;

    public InterstitialAdLoadParams(Map<String, Object> params) {
        super(params);
        this.orientation = getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
        this.muted = getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        // Accepts a Float or any numeric text; an Integer entry 1 converts through its string "1"
        // to 1.0f.
        this.volume = getFloat(StringDecoder.decode(new byte[]{}, new byte[]{}), 0.5f);
    }

    public float getVolume() {
        return volume;
    }

    public boolean isMuted() {
        return muted;
    }

    public int getOrientation() {
        return orientation;
    }
}
