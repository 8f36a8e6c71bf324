/*
 * Splash ad load parameters: pixel width and height are fixed at construction, defaulting to the
 * screen size when absent or unparsable.
 */
package com.prisavia.mediation.core.loader.mediation.params;

import com.prisavia.mediation.codec.StringDecoder;
import com.prisavia.mediation.util.SizeUtil;

import java.util.Map;

/**
 * 广告加载参数
 */
public class SplashAdLoadParams extends BaseMediationAdLoadParams {
    private final int widthPx;
    private final int heightPx;

    public SplashAdLoadParams(Map<String, Object> params) {
        super(params);
        // The screen size is queried even when the map supplies a value, because the default
        // argument is evaluated before getInt runs.
        this.widthPx = getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), SizeUtil.getScreenWidth());
        this.heightPx = getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), SizeUtil.getScreenHeight());
    }

    /**
     * 获取广告宽度，单位：像素
     */
    public int getWidthPx() {
        return widthPx;
    }

    /**
     * 获取广告高度，单位：像素
     */
    public int getHeightPx() {
        return heightPx;
    }
}
