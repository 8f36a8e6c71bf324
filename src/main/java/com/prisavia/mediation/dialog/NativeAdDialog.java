package com.prisavia.mediation.dialog;

import android.app.Activity;

import com.prisavia.mediation.core.ad.BaseNativeMediationAd;

/**
 * Shows a native ad full screen, for an interstitial, reward or splash request it fills.
 */
public class NativeAdDialog extends AdViewDialog {

    public NativeAdDialog(Activity activity, boolean splashAd) {
        super(activity, splashAd);
    }

    public void showAd(BaseNativeMediationAd ad) {
        showView(ad.getAdView());
    }
}
