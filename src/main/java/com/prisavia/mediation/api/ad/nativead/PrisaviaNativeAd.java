/*
 * Wraps BaseAd for the AdConstants.NativeExpress ad type. The constructor registers one adapter
 * listener with BaseAd. That adapter forwards clicks and shows to whichever
 * PrisaviaNativeAdListener is in the field at that moment. A load always hands the
 * PrisaviaNativeAdSlot to setLoadParams first and only then calls BaseAd's loadAd.
 */
package com.prisavia.mediation.api.ad.nativead;

import android.app.Activity;
import android.view.View;

import com.prisavia.mediation.api.AdConstants;
import com.prisavia.mediation.api.ad.PrisaviaAdLoadCallback;
import com.prisavia.mediation.base.BaseAd;

public final class PrisaviaNativeAd extends BaseAd {
    private PrisaviaNativeAdListener listener;

    public PrisaviaNativeAd(Activity activity, String placement) {
        super(activity, AdConstants.NativeExpress, placement);
        // The adapter reads the listener field each time an event fires, so a listener set after
        // construction, or replaced later, still gets events; while the field is null the event is
        // dropped.
        setAdListener(new PrisaviaNativeAdListener() {
            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
    }

    /**
     * Hands back whatever BaseAd's getAdView returns, unchanged.
     */
    public View getNativeView() {
        return getAdView();
    }

    public void loadAd(PrisaviaNativeAdSlot adSlot, PrisaviaAdLoadCallback callback) {
        setLoadParams(adSlot);
        loadAd(callback);
    }


    /**
     * Same as the two-argument form, except that timeOutMs is passed on unchanged to BaseAd.
     */
    public void loadAd(PrisaviaNativeAdSlot adSlot, PrisaviaAdLoadCallback callback, long timeOutMs) {
        setLoadParams(adSlot);
        loadAd(callback, timeOutMs);
    }


    public void setNativeAdListener(PrisaviaNativeAdListener listener) {
        this.listener = listener;
    }

}
