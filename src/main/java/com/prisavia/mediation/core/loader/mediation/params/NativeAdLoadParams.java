/*
 * Native ad load parameters: a mute flag captured once at construction, plus pixel width and
 * height looked up from the map on every call with a caller-supplied fallback.
 */
package com.prisavia.mediation.core.loader.mediation.params;

import com.prisavia.mediation.codec.StringDecoder;

import java.util.Map;

public class NativeAdLoadParams extends BaseMediationAdLoadParams {
    private final boolean muted;

    public NativeAdLoadParams(Map<String, Object> params) {
        super(params);
        // A non-Boolean value counts as true only for the text "true", in any case.
        this.muted = getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    /**
     * 获取广告宽度，单位：像素
     */
    public int getWidthPx(int defaultSize) {
        return getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), defaultSize);
    }

    /**
     * 获取广告高度，单位：像素
     */
    public int getHeightPx(int defaultSize) {
        return getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), defaultSize);
    }

    /**
     * 广告视频是否静音，默认不静音播放
     */
    public boolean isMuted() {
        return muted;
    }
}
