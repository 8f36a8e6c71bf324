/*
 * Adapts a mediated interstitial ad so it can be delivered through the interstitial, reward or
 * splash listener, sending each event on the main thread to whichever listeners are set. It also
 * ties each ad to an AdCacheManager entry: the entry is acquired when loading succeeds, recorded
 * when the ad shows, checked on each click and released on close. These steps share the adHolder
 * field, so until load success has run they pass a null entry to the cache manager. Subclasses
 * implement showAd, and showSplash simply calls it.
 */
package com.prisavia.mediation.core.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.prisavia.mediation.codec.StringDecoder;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.ad.interstitial.PrisaviaInterstitialAdListener;
import com.prisavia.mediation.api.ad.reward.PrisaviaRewardAdListener;
import com.prisavia.mediation.api.ad.splash.PrisaviaSplashAdListener;
import com.prisavia.mediation.reward.DefaultRewardInfo;
import com.prisavia.mediation.core.loader.mediation.params.InterstitialAdLoadParams;
import com.prisavia.mediation.util.AdLog;
import com.prisavia.mediation.cache.AdCacheManager;

public abstract class BaseInterstitialMediationAd extends BaseMediationAd<InterstitialAdLoadParams> {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    private PrisaviaSplashAdListener splashListener;

    private PrisaviaRewardAdListener rewardListener;

    private PrisaviaInterstitialAdListener interstitialListener;

    /**
     * Cache entry for the current ad; null until acquireAd runs after load success, and not
     * cleared after it is released.
     */
    private AdCacheManager.CachedAdEntry adHolder;

    public BaseInterstitialMediationAd(Context context, InterstitialAdLoadParams loadParams) {
        super(context, loadParams);
    }

    /**
     * Not final, unlike the other dispatchers, so a subclass may override it; an override that
     * skips super leaves adHolder null.
     */
    @Override
    protected void dispatchLoadSuccess() {
        runOnMainThread(this::acquireAd);
    }

    @Override
    protected final void dispatchAdClick() {
        runOnMainThread(() -> {
            // The click is handed to the cache manager before any listener is told.
            trackExposure();
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdClick();
            }
            if (rewardListener != null) {
                rewardListener.onRewardClick();
            }
            if (splashListener != null) {
                splashListener.onAdClicked();
            }
        });
    }


    @Override
    protected final void dispatchAdShow() {
        runOnMainThread(() -> {
            // The show is recorded, with the load parameters, the showing platform, the material
            // package, the cache entry and the original ad, before any listener runs.
            registerShow();
            if (interstitialListener != null) {
                interstitialListener.onInterstitialShow();
            }
            if (rewardListener != null) {
                rewardListener.onRewardAdShow();
                // The reward listener gets a verified reward, true with a fresh DefaultRewardInfo,
                // on every show.
                rewardListener.onRewardVerify(true, new DefaultRewardInfo());
            }
            if (splashListener != null) {
                splashListener.onAdShow();
            }
        });
    }

    @Override
    protected final void dispatchAdClose() {
        runOnMainThread(() -> {
            // The cache entry is released before the listeners are told.
            releaseAd();
            if (interstitialListener != null) {
                interstitialListener.onInterstitialClosed();
            }
            if (rewardListener != null) {
                rewardListener.onRewardAdClosed();
            }
            if (splashListener != null) {
                splashListener.onAdDismiss();
            }
        });
    }

    @Override
    protected final void dispatchAdShowFailed(AdError error) {
        runOnMainThread(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialShowFail(error);
            }
            if (rewardListener != null) {
                rewardListener.onRewardAdShowFail(error);
            }
            if (splashListener != null) {
                splashListener.onAdShowFail(error);
            }
        });
    }

    @Override
    public void setSplashAdListener(PrisaviaSplashAdListener splashAdListener) {
        this.splashListener = splashAdListener;
    }

    @Override
    public void setRewardVideoListener(PrisaviaRewardAdListener rewardVideoListener) {
        this.rewardListener = rewardVideoListener;
    }

    @Override
    public void setInterstitialListener(PrisaviaInterstitialAdListener interstitialAdListener) {
        this.interstitialListener = interstitialAdListener;
    }

    @Override
    public abstract void showAd();

    /**
     * The ViewGroup is ignored; a splash is displayed in whatever way showAd displays the ad.
     */
    @Override
    public void showSplash(ViewGroup viewGroup) {
        showAd();
    }

    private void acquireAd() {
        // The entry is looked up by the ad platform from the load parameters.
        adHolder = AdCacheManager.getInstance().acquireInterstitial(loadParams.getAdPlatform());
    }

    private void releaseAd() {
        AdCacheManager.getInstance().releaseInterstitial(adHolder);
    }

    private void registerShow() {
        AdCacheManager.getInstance().recordInterstitialShow(loadParams.getAdPlanId(),
                loadParams.getAdGroupId(),
                loadParams.getAdCodeId(),
                getShowPlatformId(),
                getMaterialAppPackage(),
                adHolder,
                getOriginAd());
    }

    private void trackExposure() {
        // A debug log is written and event 17 reported only when the cache manager reports the
        // click as handled.
        if (AdCacheManager.getInstance().handleInterstitialClick(adHolder)) {
            AdLog.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            reportEvent(17, "", 0.0);
        }
    }

}
