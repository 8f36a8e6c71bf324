package com.prisavia.mediation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;

import com.prisavia.mediation.core.ad.BaseSplashMediationAd;

/**
 * Shows a splash ad full screen, for an interstitial or reward request it fills: the splash goes
 * into the dialog's container, and closes the dialog itself when it ends.
 */
public class SplashAdDialog extends Dialog {

    public SplashAdDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    public void show(BaseSplashMediationAd ad) {
        FrameLayout container = new FrameLayout(getContext());
        setContentView(container);
        setCancelable(false);
        show();
        ad.showSplash(container);
    }
}
