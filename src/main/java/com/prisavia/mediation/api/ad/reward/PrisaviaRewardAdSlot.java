package com.prisavia.mediation.api.ad.reward;

import com.prisavia.mediation.base.AdSlot2;
import com.prisavia.mediation.codec.StringDecoder;

public class PrisaviaRewardAdSlot extends AdSlot2 {
    public PrisaviaRewardAdSlot setOrientation(int orientation) {
        putParam(StringDecoder.decode(new byte[]{}, new byte[]{}), orientation);
        return this;
    }
}
