/*
 * Keeps one FrameLayout stable while the ads behind it change. Every load, from the caller or from
 * the refresh timer, builds a fresh BannerAd with the listener and slot held at that moment. Only
 * on success does it swap that ad into current and the view and recycle the previous ad; a failed
 * load leaves the shown banner as it was. The timer lives on a main-looper Handler and reposts
 * itself each interval until disableAutoRefresh or recycle removes it.
 */
package com.prisavia.mediation.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.prisavia.mediation.api.AdConstants;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.EcpmInfo;
import com.prisavia.mediation.api.ad.PrisaviaAdLoadCallback;
import com.prisavia.mediation.api.ad.banner.PrisaviaAutoRefreshBannerListener;
import com.prisavia.mediation.api.ad.banner.PrisaviaBannerAdListener;
import com.prisavia.mediation.api.ad.banner.PrisaviaBannerAdSlot;

/**
 * A banner that can reload itself: each load makes a new banner ad of the function id, and once
 * it has loaded it replaces the old one in the banner view, which stays the same view for the
 * caller. The refresh events go to a PrisaviaAutoRefreshBannerListener.
 */
public class AutoRefreshBannerAdImpl implements BannerAdApi {

    /**
     * Gives BaseAd a concrete banner type; each instance stands for one load attempt of this
     * function id.
     */
    private static final class BannerAd extends BaseAd {
        BannerAd(Activity activity, String positionId) {
            super(activity, AdConstants.BannerExpress, positionId);
        }
    }

    /**
     * A main-looper handler, so each timed refresh, and the load it starts, begins on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String positionId;
    private final FrameLayout bannerView;
    /**
     * The banner whose view is shown. It starts as an unloaded placeholder and is only ever
     * replaced by a loaded ad, so it is never null. getEcpmInfo, recycle and setBannerAdListener
     * therefore always have a target.
     */
    private BannerAd current;
    private PrisaviaBannerAdSlot adSlot;
    private PrisaviaBannerAdListener listener;
    /**
     * Milliseconds between refreshes, set only by enableAutoRefresh with a positive interval.
     */
    private long refreshInterval;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // The refresh events reach only a listener of the auto-refresh subtype; a plain banner
            // listener hears just the ad's own events.
            if (listener instanceof PrisaviaAutoRefreshBannerListener) {
                ((PrisaviaAutoRefreshBannerListener) listener).onRefreshLoadStart();
            }
            // Refresh loads pass timeout 0 and so set no timer of their own.
            load(new PrisaviaAdLoadCallback() {
                @Override
                public void onAdLoaded() {
                    if (listener instanceof PrisaviaAutoRefreshBannerListener) {
                        ((PrisaviaAutoRefreshBannerListener) listener).onRefreshLoaded();
                    }
                }

                @Override
                public void onLoadFailed(AdError error) {
                    if (listener instanceof PrisaviaAutoRefreshBannerListener) {
                        ((PrisaviaAutoRefreshBannerListener) listener).onRefreshLoadFail(error);
                    }
                }
            }, 0);
            // The next refresh is scheduled as soon as this load starts, not when it ends, so the
            // interval holds whether loads succeed, fail or are slow. If two loads overlap,
            // whichever succeeds last ends up in current.
            handler.postDelayed(this, refreshInterval);
        }
    };

    public AutoRefreshBannerAdImpl(Activity activity, String positionId) {
        this.activity = activity;
        this.positionId = positionId;
        this.bannerView = new FrameLayout(activity);
        this.current = new BannerAd(activity, positionId);
    }

    /**
     * Builds a new BannerAd rather than reloading current, so the visible banner stays until its
     * replacement is ready. The new ad gets listener and adSlot as they are now; a listener set
     * while this load is in flight does not reach it.
     */
    private void load(PrisaviaAdLoadCallback callback, long timeout) {
        BannerAd ad = new BannerAd(activity, positionId);
        ad.setAdListener(listener);
        ad.setLoadParams(adSlot);
        ad.loadAd(new PrisaviaAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                // current moves to the new ad before the old one is recycled, so getEcpmInfo and
                // recycle already act on the new ad.
                BannerAd old = current;
                current = ad;
                bannerView.removeAllViews();
                View view = ad.getAdView();
                if (view != null) {
                    // addView throws IllegalStateException for a view that already has a parent,
                    // so the ad view is detached first. An ad without a view leaves the banner
                    // empty but still becomes current.
                    ViewParent parent = view.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(view);
                    }
                    bannerView.addView(view);
                }
                old.recycle();
                // The caller hears success only after the new view is in place and the old ad is
                // recycled.
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }

            @Override
            public void onLoadFailed(AdError error) {
                if (callback != null) {
                    callback.onLoadFailed(error);
                }
            }
        }, timeout);
    }

    @Override
    public void loadAd(PrisaviaAdLoadCallback adCallback) {
        load(adCallback, 0);
    }

    @Override
    public void loadAd(PrisaviaAdLoadCallback adCallback, long timeout) {
        load(adCallback, timeout);
    }

    @Override
    public void loadAd(PrisaviaBannerAdSlot adSlot, PrisaviaAdLoadCallback adCallback) {
        // The slot is stored, so later plain loadAd calls and every refresh reuse it.
        this.adSlot = adSlot;
        load(adCallback, 0);
    }

    @Override
    public void loadAd(PrisaviaBannerAdSlot adSlot, PrisaviaAdLoadCallback adCallback, long timeout) {
        this.adSlot = adSlot;
        load(adCallback, timeout);
    }

    @Override
    public void disableAutoRefresh() {
        handler.removeCallbacks(refresh);
    }

    @Override
    public void enableAutoRefresh(long interval) {
        // Cancelling first keeps repeated calls from stacking timers. An interval of 0 or less
        // leaves refresh off and refreshInterval unchanged. The first refresh comes a full
        // interval later, not at once.
        disableAutoRefresh();
        if (interval > 0) {
            refreshInterval = interval;
            handler.postDelayed(refresh, interval);
        }
    }

    /**
     * Nothing to switch: the Gromore loaders always ask for bid notices.
     */
    @Override
    public void enableBidding(boolean enableBidding) {
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public EcpmInfo getEcpmInfo() {
        // Reports the ad now in the view; before any successful load, this is the placeholder's -1
        // values from BaseAd.
        return current.getEcpmInfo();
    }

    @Override
    public void recycle() {
        // The timer stops first, so no further refresh starts after teardown.
        disableAutoRefresh();
        bannerView.removeAllViews();
        current.recycle();
    }

    @Override
    public void setBannerAdListener(PrisaviaBannerAdListener bannerAdListener) {
        this.listener = bannerAdListener;
        // Also set on current so the shown banner reports to the new listener; later loads read it
        // from the field.
        current.setAdListener(bannerAdListener);
    }
}
