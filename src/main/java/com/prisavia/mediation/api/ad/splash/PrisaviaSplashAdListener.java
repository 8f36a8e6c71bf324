/*
 * Splash ad callbacks. onAdShowFail carries an AdError, and PrisaviaSplashAd delivers none of them
 * while its listener field is null.
 */
package com.prisavia.mediation.api.ad.splash;

import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.ad.IAdListener;

public interface PrisaviaSplashAdListener extends IAdListener {
    void onAdShow();

    void onAdShowFail(AdError error);

    void onAdDismiss();

    void onAdClicked();
}
