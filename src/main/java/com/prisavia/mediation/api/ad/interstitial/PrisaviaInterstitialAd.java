/*
 * Interstitial ad built on BaseAd with the AdConstants.InterstitialFull type. The constructor
 * installs a forwarding listener on BaseAd that reads the listener field at each event. Events are
 * dropped until setInterstitialListener is called. The slot overloads of loadAd apply the slot
 * through setLoadParams before running the inherited load. showInterstitial just calls showAd.
 */
package com.prisavia.mediation.api.ad.interstitial;

import android.app.Activity;

import com.prisavia.mediation.api.AdConstants;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.ad.PrisaviaAdLoadCallback;
import com.prisavia.mediation.base.BaseAd;

public final class PrisaviaInterstitialAd extends BaseAd {

    private PrisaviaInterstitialAdListener listener;

    /**
     * The forwarder is registered once here. Later setInterstitialListener calls only swap the
     * field it reads.
     */
    public PrisaviaInterstitialAd(Activity activity, String positionId) {
        super(activity, AdConstants.InterstitialFull, positionId);
        setAdListener(new PrisaviaInterstitialAdListener() {

            @Override
            public void onInterstitialShow() {
                if (listener != null) listener.onInterstitialShow();
            }

            @Override
            public void onInterstitialAdClick() {
                if (listener != null) listener.onInterstitialAdClick();
            }

            @Override
            public void onInterstitialClosed() {
                if (listener != null) listener.onInterstitialClosed();
            }

            @Override
            public void onInterstitialShowFail(AdError adError) {
                if (listener != null) listener.onInterstitialShowFail(adError);
            }
        });
    }

    public void loadAd(PrisaviaInterstitialAdSlot adSlot, PrisaviaAdLoadCallback adLoadCallback) {
        // setLoadParams must run before loadAd so that this load uses the slot's parameters.
        setLoadParams(adSlot);
        loadAd(adLoadCallback);
    }

    public void loadAd(PrisaviaInterstitialAdSlot adSlot, PrisaviaAdLoadCallback adLoadCallback, long timeout) {
        setLoadParams(adSlot);
        loadAd(adLoadCallback, timeout);
    }

    public void setInterstitialListener(PrisaviaInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls the inherited showAd; its outcome is reported through the listener, not a return
     * value.
     */
    public void showInterstitial() {
        showAd();
    }

}
