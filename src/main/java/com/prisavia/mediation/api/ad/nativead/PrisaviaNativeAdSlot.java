/*
 * Fluent setters for native ad load options. Each one stores a single value on the BaseAdSlot
 * through putParam, under a key produced by StringDecoder.decode, and returns this so that calls
 * can chain.
 */
package com.prisavia.mediation.api.ad.nativead;

import com.prisavia.mediation.base.BaseAdSlot;
import com.prisavia.mediation.codec.StringDecoder;

public class PrisaviaNativeAdSlot extends BaseAdSlot {
    public PrisaviaNativeAdSlot setWidthPx(int width) {
        putParam(StringDecoder.decode(new byte[]{}, new byte[]{}), width);
        return this;
    }
    public PrisaviaNativeAdSlot setHeightPx(int height) {
        putParam(StringDecoder.decode(new byte[]{}, new byte[]{}), height);
        return this;
    }
    /**
     * Unlike the two int setters above, this one passes a boolean to putParam.
     */
    public PrisaviaNativeAdSlot setMuted(boolean mute) {
        putParam(StringDecoder.decode(new byte[]{}, new byte[]{}), mute);
        return this;
    }
}
