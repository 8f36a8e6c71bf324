/*
 * Banner ad facade that forwards every BannerAdApi call to an AutoRefreshBannerAdImpl built in the
 * constructor. The constructor installs one fixed internal listener on that impl. That listener
 * reads the bannerAdListener field at each event, so the caller's listener can be set or replaced
 * at any time. Events that arrive while the field is null are dropped. Refresh events reach the
 * caller only if its listener also implements PrisaviaAutoRefreshBannerListener.
 */
package com.prisavia.mediation.api.ad.banner;

import android.app.Activity;
import android.view.View;

import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.EcpmInfo;
import com.prisavia.mediation.api.ad.PrisaviaAdLoadCallback;
import com.prisavia.mediation.base.AutoRefreshBannerAdImpl;
import com.prisavia.mediation.base.BannerAdApi;

public final class PrisaviaBannerAd implements BannerAdApi {

    /**
     * Read anew on every event by the internal listener; null means events are silently discarded.
     */
    private PrisaviaBannerAdListener bannerAdListener;
    /**
     * Final and set once in the constructor, so every method below can delegate without a null
     * check.
     */
    private final BannerAdApi autoRefreshBannerAd;

    /**
     * All four loadAd overloads pass their arguments to the impl unchanged; the slot and timeout
     * are not validated here.
     */
    @Override
    public void loadAd(PrisaviaAdLoadCallback adCallback) {
        autoRefreshBannerAd.loadAd(adCallback);
    }

    @Override
    public void loadAd(PrisaviaAdLoadCallback adCallback, long timeout) {
        autoRefreshBannerAd.loadAd(adCallback, timeout);
    }

    @Override
    public void loadAd(PrisaviaBannerAdSlot adSlot, PrisaviaAdLoadCallback adCallback) {
        autoRefreshBannerAd.loadAd(adSlot, adCallback);
    }

    @Override
    public void loadAd(PrisaviaBannerAdSlot adSlot, PrisaviaAdLoadCallback adCallback, long timeout) {
        autoRefreshBannerAd.loadAd(adSlot, adCallback, timeout);
    }

    public PrisaviaBannerAd(Activity activity, String positionId) {
        autoRefreshBannerAd = new AutoRefreshBannerAdImpl(activity, positionId);
        // The forwarder implements the auto-refresh interface so the impl can report refresh
        // events. Whether they go further is decided per event below.
        autoRefreshBannerAd.setBannerAdListener(new PrisaviaAutoRefreshBannerListener() {
            @Override
            public void onAdClicked() {
                if (bannerAdListener != null) bannerAdListener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                if (bannerAdListener != null) bannerAdListener.onAdClosed();
            }

            @Override
            public void onAdShow() {
                if (bannerAdListener != null) bannerAdListener.onAdShow();
            }

            @Override
            public void onAdShowFail(AdError error) {
                if (bannerAdListener != null) bannerAdListener.onAdShowFail(error);
            }


            @Override
            public void onRefreshLoadFail(AdError error) {
                // instanceof is false for null, so this also covers a missing listener. A plain
                // PrisaviaBannerAdListener never sees refresh events.
                if (bannerAdListener instanceof PrisaviaAutoRefreshBannerListener) {
                    ((PrisaviaAutoRefreshBannerListener) bannerAdListener).onRefreshLoadFail(error);
                }
            }

            @Override
            public void onRefreshLoadStart() {
                if (bannerAdListener instanceof PrisaviaAutoRefreshBannerListener) {
                    ((PrisaviaAutoRefreshBannerListener) bannerAdListener).onRefreshLoadStart();
                }
            }

            @Override
            public void onRefreshLoaded() {
                if (bannerAdListener instanceof PrisaviaAutoRefreshBannerListener) {
                    ((PrisaviaAutoRefreshBannerListener) bannerAdListener).onRefreshLoaded();
                }
            }
        });
    }

    @Override
    public void disableAutoRefresh() {
        autoRefreshBannerAd.disableAutoRefresh();
    }

    @Override
    public void enableAutoRefresh(long interval) {
        // The interval is forwarded as given, with no range check in this class.
        autoRefreshBannerAd.enableAutoRefresh(interval);
    }

    @Override
    public void enableBidding(boolean enableBidding) {
        autoRefreshBannerAd.enableBidding(enableBidding);
    }

    @Override
    public View getBannerView() {
        return autoRefreshBannerAd.getBannerView();
    }

    @Override
    public EcpmInfo getEcpmInfo() {
        return autoRefreshBannerAd.getEcpmInfo();
    }

    /**
     * Delegates cleanup to the impl; the bannerAdListener field is left as it is.
     */
    @Override
    public void recycle() {
        autoRefreshBannerAd.recycle();
    }

    @Override
    public void setBannerAdListener(PrisaviaBannerAdListener bannerAdListener) {
        // Only stores the field. The impl keeps the internal forwarder installed in the
        // constructor, so no call reaches autoRefreshBannerAd.
        this.bannerAdListener = bannerAdListener;
    }
}
