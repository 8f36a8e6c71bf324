/*
 * Banner load parameters: the shared map reading, plus pixel width and height lookups that fall
 * back to a caller-supplied default.
 */
package com.prisavia.mediation.core.loader.mediation.params;

import com.prisavia.mediation.codec.StringDecoder;

import java.util.Map;

public class BannerAdLoadParams extends BaseMediationAdLoadParams {
    public BannerAdLoadParams(Map<String, Object> map) {
        super(map);
    }

    /**
     * 获取广告宽度，单位：像素
     */
    public int getWidthPx(int defaultSize) {
        // Read from the map on each call rather than cached; a missing or non-numeric entry yields
        // defaultSize.
        return getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), defaultSize);
    }

    /**
     * 获取广告高度，单位：像素
     */
    public int getHeightPx(int defaultSize) {
        return getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), defaultSize);
    }
}
