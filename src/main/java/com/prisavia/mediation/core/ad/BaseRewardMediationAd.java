/*
 * Adapts a mediated reward video ad so it can be delivered through the reward, interstitial or
 * splash listener, sending each event on the main thread to whichever listeners are set. On load
 * success it asks AdCacheManager for a container for the ad platform. The container arrives
 * through a callback and is then used to record shows, handle clicks and release on close. Unlike
 * the other formats here, showing does not verify a reward; subclasses report the reward and video
 * completion through notifyRewardVerify and notifyVideoComplete.
 */
package com.prisavia.mediation.core.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.prisavia.mediation.codec.StringDecoder;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.ad.interstitial.PrisaviaInterstitialAdListener;
import com.prisavia.mediation.api.ad.reward.PrisaviaRewardAdListener;
import com.prisavia.mediation.api.ad.reward.RewardInfo;
import com.prisavia.mediation.api.ad.splash.PrisaviaSplashAdListener;
import com.prisavia.mediation.core.loader.mediation.params.RewardAdLoadParams;
import com.prisavia.mediation.util.AdLog;
import com.prisavia.mediation.cache.AdCacheManager;

public abstract class BaseRewardMediationAd extends BaseMediationAd<RewardAdLoadParams> {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    private PrisaviaRewardAdListener rewardListener;

    private PrisaviaInterstitialAdListener interstitialListener;

    private PrisaviaSplashAdListener splashListener;

    /**
     * Set only by the acquireRewardContainer callback; volatile so that write is visible to the
     * main-thread dispatchers whenever the callback runs. Until it runs, the click, show and
     * release calls pass null.
     */
    private volatile ViewGroup adContainer;

    public BaseRewardMediationAd(Context context, RewardAdLoadParams loadParams) {
        super(context, loadParams);
    }

    @Override
    protected final void dispatchLoadSuccess() {
        // The container request is made on the main thread.
        runOnMainThread(this::acquireContainer);
    }

    @Override
    protected final void dispatchAdClick() {
        runOnMainThread(() -> {
            // The click is checked with the cache manager before any listener is told.
            trackExposure();
            if (rewardListener != null) {
                rewardListener.onRewardClick();
            }
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdClick();
            }
            if (splashListener != null) {
                splashListener.onAdClicked();
            }
        });
    }

    @Override
    protected final void dispatchAdShow() {
        runOnMainThread(() -> {
            // The show is recorded with the container; no reward verification is sent here.
            reportShow();
            if (rewardListener != null) {
                rewardListener.onRewardAdShow();
            }
            if (interstitialListener != null) {
                interstitialListener.onInterstitialShow();
            }
            if (splashListener != null) {
                splashListener.onAdShow();
            }
        });
    }

    @Override
    protected final void dispatchAdClose() {
        runOnMainThread(() -> {
            // The container is released before any listener is told of the close.
            releaseAd();
            if (rewardListener != null) {
                rewardListener.onRewardAdClosed();
            }
            if (interstitialListener != null) {
                interstitialListener.onInterstitialClosed();
            }
            if (splashListener != null) {
                splashListener.onAdDismiss();
            }
        });
    }

    @Override
    protected final void dispatchAdShowFailed(AdError error) {
        runOnMainThread(() -> {
            if (rewardListener != null) {
                rewardListener.onRewardAdShowFail(error);
            }
            if (interstitialListener != null) {
                interstitialListener.onInterstitialShowFail(error);
            }
            if (splashListener != null) {
                splashListener.onAdShowFail(error);
            }
        });
    }

    @Override
    public final void setRewardVideoListener(PrisaviaRewardAdListener rewardVideoListener) {
        this.rewardListener = rewardVideoListener;
    }

    @Override
    public final void setInterstitialListener(PrisaviaInterstitialAdListener interstitialAdListener) {
        this.interstitialListener = interstitialAdListener;
    }

    @Override
    public final void setSplashAdListener(PrisaviaSplashAdListener splashAdListener) {
        this.splashListener = splashAdListener;
    }

    @Override
    public abstract void showAd();

    @Override
    public final void showSplash(ViewGroup viewGroup) {
        // The ViewGroup is ignored; a splash is displayed in whatever way showAd displays the ad.
        showAd();
    }

    private void trackExposure() {
        // A debug log is written and event 17 reported only when the cache manager reports the
        // click as handled.
        if (AdCacheManager.getInstance().handleRewardClick(adContainer)) {
            AdLog.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            reportEvent(17, "", 0.0);
        }
    }

    private void acquireContainer() {
        // The lambda stores whatever container the cache manager hands back.
        AdCacheManager.getInstance().acquireRewardContainer(loadParams.getAdPlatform(), container -> adContainer = container);
    }

    private void releaseAd() {
        // Release the container
        AdCacheManager.getInstance().releaseReward(adContainer);
    }

    private void reportShow() {
        AdCacheManager.getInstance().recordRewardShow(loadParams.getAdPlanId(),
                loadParams.getAdGroupId(),
                loadParams.getAdCodeId(),
                getShowPlatformId(),
                getMaterialAppPackage(),
                adContainer);
    }

    /**
     * Passes the subclass's verify flag and reward info straight to the reward listener on the
     * main thread; other listener types are not told.
     */
    protected final void notifyRewardVerify(boolean verify, RewardInfo info) {
        runOnMainThread(() -> {
            if (rewardListener != null) {
                rewardListener.onRewardVerify(verify, info);
            }
        });
    }

    /**
     * Only the reward listener hears of video completion.
     */
    protected final void notifyVideoComplete() {
        runOnMainThread(() -> {
            if (rewardListener != null) {
                rewardListener.onVideoComplete();
            }
        });
    }

}
