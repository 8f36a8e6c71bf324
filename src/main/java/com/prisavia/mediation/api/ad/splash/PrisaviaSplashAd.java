/*
 * Wraps BaseAd for the AdConstants.Splash ad type. An adapter registered in the constructor relays
 * show, show failure, dismiss and click events to the current PrisaviaSplashAdListener field.
 * After a slot is set and a load is started, showSplashAd passes the caller's ViewGroup on to
 * BaseAd's showSplash.
 */
package com.prisavia.mediation.api.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.prisavia.mediation.api.AdConstants;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.ad.PrisaviaAdLoadCallback;
import com.prisavia.mediation.base.BaseAd;

public final class PrisaviaSplashAd extends BaseAd {
    private PrisaviaSplashAdListener listener;


    public PrisaviaSplashAd(Activity activity, String placement) {
        super(activity, AdConstants.Splash, placement);
        // Events are forwarded only while the field is non-null. The field is read at event time,
        // so the listener can be set at any point and later events reach the newest one.
        setAdListener(new PrisaviaSplashAdListener() {
            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdShowFail(AdError error) {
                if (listener != null) {
                    listener.onAdShowFail(error);
                }
            }

            @Override
            public void onAdDismiss() {
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

        });
    }

    public void loadAd(PrisaviaSplashAdSlot adSlot, PrisaviaAdLoadCallback callback) {
        setLoadParams(adSlot);
        loadAd(callback);
    }


    /**
     * Sets the slot first, then starts the load with timeOutMs forwarded as is.
     */
    public void loadAd(PrisaviaSplashAdSlot adSlot, PrisaviaAdLoadCallback callback, long timeOutMs) {
        setLoadParams(adSlot);
        loadAd(callback, timeOutMs);
    }


    /**
     * The container goes straight to showSplash; this method checks neither for null nor for a
     * finished load.
     */
    public void showSplashAd(ViewGroup container) {
        showSplash(container);
    }

    public void setSplashAdListener(PrisaviaSplashAdListener listener) {
        this.listener = listener;
    }


}
