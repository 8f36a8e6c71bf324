package com.prisavia.mediation.base;

import android.view.View;

import com.prisavia.mediation.api.EcpmInfo;
import com.prisavia.mediation.api.ad.PrisaviaAdLoadCallback;
import com.prisavia.mediation.api.ad.banner.PrisaviaBannerAdListener;
import com.prisavia.mediation.api.ad.banner.PrisaviaBannerAdSlot;

/**
 * A banner ad of the public API.
 */
public interface BannerAdApi {

    void loadAd(PrisaviaAdLoadCallback adCallback);

    void loadAd(PrisaviaAdLoadCallback adCallback, long timeout);

    void loadAd(PrisaviaBannerAdSlot adSlot, PrisaviaAdLoadCallback adCallback);

    void loadAd(PrisaviaBannerAdSlot adSlot, PrisaviaAdLoadCallback adCallback, long timeout);

    void disableAutoRefresh();

    /**
     * Reloads the banner every interval milliseconds, the new one replacing the old in the view.
     */
    void enableAutoRefresh(long interval);

    void enableBidding(boolean enableBidding);

    View getBannerView();

    EcpmInfo getEcpmInfo();

    void recycle();

    void setBannerAdListener(PrisaviaBannerAdListener bannerAdListener);
}
