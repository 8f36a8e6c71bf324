package com.prisavia.mediation.dialog;

import android.app.Activity;

import com.prisavia.mediation.core.ad.BaseBannerMediationAd;

/**
 * Shows a banner ad full screen, for an interstitial, reward or splash request it fills.
 */
public class BannerAdDialog extends AdViewDialog {

    public BannerAdDialog(Activity activity, boolean splashAd) {
        super(activity, splashAd);
    }

    public void showAd(BaseBannerMediationAd ad) {
        showView(ad.getAdView());
    }
}
