/*
 * Banner slot builder. Each setter stores its pixel size through the inherited putParam under its
 * own key.
 */
package com.prisavia.mediation.api.ad.banner;

import com.prisavia.mediation.base.BaseAdSlot;
import com.prisavia.mediation.codec.StringDecoder;

public class PrisaviaBannerAdSlot extends BaseAdSlot {

    /**
     * Returns this so setHeightPx and setWidthPx can be chained.
     */
    public PrisaviaBannerAdSlot setHeightPx(int heightPx) {
        putParam(StringDecoder.decode(new byte[]{}, new byte[]{}), heightPx);
        return this;
    }

    public PrisaviaBannerAdSlot setWidthPx(int widthPx) {
        putParam(StringDecoder.decode(new byte[]{}, new byte[]{}), widthPx);
        return this;
    }
}
