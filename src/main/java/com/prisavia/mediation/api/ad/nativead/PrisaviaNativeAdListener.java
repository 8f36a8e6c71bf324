/*
 * Callbacks for the native ad, relayed by the adapter in PrisaviaNativeAd only while a listener is
 * set.
 */
package com.prisavia.mediation.api.ad.nativead;

import com.prisavia.mediation.api.ad.IAdListener;

public interface PrisaviaNativeAdListener extends IAdListener {
    void onAdClick();

    void onAdShow();
}
