/*
 * One fluent setter that stores the orientation int through putParam, under a key from
 * StringDecoder.decode, and returns this for chaining.
 */
package com.prisavia.mediation.api.ad.reward;

import com.prisavia.mediation.base.BaseAdSlot;
import com.prisavia.mediation.codec.StringDecoder;

public class PrisaviaRewardAdSlot extends BaseAdSlot {
    public PrisaviaRewardAdSlot setOrientation(int orientation) {
        putParam(StringDecoder.decode(new byte[]{}, new byte[]{}), orientation);
        return this;
    }
}
