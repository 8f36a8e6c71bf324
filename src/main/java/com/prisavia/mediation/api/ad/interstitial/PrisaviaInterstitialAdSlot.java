/*
 * Interstitial slot builder. Muted, orientation and volume are each stored through the inherited
 * putParam under its own key. Every setter returns this so calls can be chained.
 */
package com.prisavia.mediation.api.ad.interstitial;

import com.prisavia.mediation.base.BaseAdSlot;
import com.prisavia.mediation.codec.StringDecoder;

public class PrisaviaInterstitialAdSlot extends BaseAdSlot {

    public PrisaviaInterstitialAdSlot setMuted(boolean muted) {
        putParam(StringDecoder.decode(new byte[]{}, new byte[]{}), muted);
        return this;
    }

    public PrisaviaInterstitialAdSlot setOrientation(int orientation) {
        putParam(StringDecoder.decode(new byte[]{}, new byte[]{}), orientation);
        return this;
    }

    /**
     * The float is stored as given, with no range check in this class.
     */
    public PrisaviaInterstitialAdSlot setVolume(float volume) {
        putParam(StringDecoder.decode(new byte[]{}, new byte[]{}), volume);
        return this;
    }
}
