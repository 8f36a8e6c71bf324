/*
 * Fluent width and height setters. Each stores an int through putParam, under a key from
 * StringDecoder.decode, and returns this, so a slot can be built in one chained expression.
 */
package com.prisavia.mediation.api.ad.splash;

import com.prisavia.mediation.base.BaseAdSlot;
import com.prisavia.mediation.codec.StringDecoder;

public class PrisaviaSplashAdSlot extends BaseAdSlot {
    public PrisaviaSplashAdSlot setWidthPx(int width) {
        putParam(StringDecoder.decode(new byte[]{}, new byte[]{}), width);
        return this;
    }

    public PrisaviaSplashAdSlot setHeightPx(int height) {
        putParam(StringDecoder.decode(new byte[]{}, new byte[]{}), height);
        return this;
    }

}
