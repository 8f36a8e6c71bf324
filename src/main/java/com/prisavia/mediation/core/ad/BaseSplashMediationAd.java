/*
 * Lets a splash-format ad serve splash, reward and interstitial callers: showSplash renders into a
 * caller's container, while showAd opens a SplashAdDialog that hosts this ad. Subclasses render in
 * showSplashAd and report events through the dispatch methods, each of which switches to the main
 * thread and notifies every listener that is set, so one ad can answer several listener types at
 * once. The current container is shared with AdCacheManager, which is told of shows and clicks,
 * may swap the container through the bind callback, and is asked to release it on close.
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
import com.prisavia.mediation.dialog.SplashAdDialog;
import com.prisavia.mediation.core.loader.mediation.params.SplashAdLoadParams;
import com.prisavia.mediation.util.AdLog;
import com.prisavia.mediation.cache.AdCacheManager;

public abstract class BaseSplashMediationAd extends BaseMediationAd<SplashAdLoadParams> {

    private static final String logTag2 = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Created only by showAd; it stays null when the ad is shown through showSplash, which is why
     * each dismissal checks it first.
     */
    private SplashAdDialog dialog;
    /**
     * Set by showSplash or setAdContainer and may later be replaced by AdCacheManager through the
     * bind callback.
     */
    private ViewGroup adContainer;

    private PrisaviaSplashAdListener splashListener;
    private PrisaviaRewardAdListener rewardListener;
    private PrisaviaInterstitialAdListener interstitialListener;

    public BaseSplashMediationAd(Context context, SplashAdLoadParams loadParams) {
        super(context, loadParams);
    }

    /**
     * Reports event 17, with an empty label and a zero value, only while AdCacheManager reports
     * the current container as contained.
     */
    private void reportAdClick() {

        if (AdCacheManager.getInstance().contains(adContainer)) {
            AdLog.d(logTag2, StringDecoder.decode(new byte[]{}, new byte[]{}));
            reportEvent(17, "", 0.0);
        }
    }

    private void releaseAdContainer() {
        AdCacheManager.getInstance().remove(adContainer);
    }

    private void reportAdShow() {
        AdCacheManager.getInstance().reportShow(loadParams.getAdPlanId(), loadParams.getAdGroupId(), loadParams.getAdCodeId(), getShowPlatformId(), getMaterialAppPackage(), adContainer);
    }

    @Override
    protected final void dispatchAdClick() {
        runOnMainThread(() -> {
            reportAdClick();
            if (splashListener != null) splashListener.onAdClicked();
            if (rewardListener != null) rewardListener.onRewardClick();
            if (interstitialListener != null) interstitialListener.onInterstitialAdClick();
        });
    }

    @Override
    protected final void dispatchAdClose() {
        // The container is released before the dialog is dismissed and before any listener runs,
        // so the release happens even when no listener is set.
        runOnMainThread(() -> {

            releaseAdContainer();

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (splashListener != null) {
                splashListener.onAdDismiss();
            }
            if (rewardListener != null) {
                rewardListener.onRewardAdClosed();
            }
            if (interstitialListener != null) {
                interstitialListener.onInterstitialClosed();
            }
        });
    }

    @Override
    protected final void dispatchAdShow() {
        runOnMainThread(() -> {

            reportAdShow();


            if (splashListener != null) splashListener.onAdShow();
            // Reward listeners get onRewardAdShow followed at once by onRewardVerify(true) with a
            // DefaultRewardInfo, so reward verification is tied to the show itself.
            if (rewardListener != null) {
                rewardListener.onRewardAdShow();
                rewardListener.onRewardVerify(true, new DefaultRewardInfo());
            }
            if (interstitialListener != null) interstitialListener.onInterstitialShow();
        });
    }

    @Override
    protected final void dispatchAdShowFailed(AdError adError) {
        runOnMainThread(() -> {
            // With showSplash there is no dialog, so the failure only reaches the listeners.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (splashListener != null) splashListener.onAdShowFail(adError);
            if (rewardListener != null) rewardListener.onRewardAdShowFail(adError);
            if (interstitialListener != null)
                interstitialListener.onInterstitialShowFail(adError);
        });
    }

    @Override
    protected final void dispatchLoadSuccess() {

    }

    /**
     * A null container is ignored and the earlier one is kept; a non-null one is bound for the
     * ad's platform.
     */
    protected void setAdContainer(ViewGroup adContainer) {
        if (adContainer != null) {
            this.adContainer = adContainer;
            AdCacheManager.getInstance()
                    .bindAdContainer(loadParams.getAdPlatform(), adContainer, newContainer -> this.adContainer = newContainer);
        }
    }

    @Override
    public final void setInterstitialListener(PrisaviaInterstitialAdListener listener) {
        this.interstitialListener = listener;
    }

    @Override
    public final void setRewardVideoListener(PrisaviaRewardAdListener listener) {
        this.rewardListener = listener;
    }

    @Override
    public final void setSplashAdListener(PrisaviaSplashAdListener listener) {
        this.splashListener = listener;
    }

    @Override
    public final void showAd() {
        if (!isReady()) {
            dispatchAdShowFailed(AdError.newError(AdError.ERROR_CODE_SHOW_FAILED_BEFORE_LOADED).appendMessage(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else {
            // Catches exceptions that escape runOnMainThread and reports them as a transform show
            // failure with the exception message appended.
            try {
                runOnMainThread(() -> {
                    dialog = new SplashAdDialog(getActivity());
                    dialog.show(BaseSplashMediationAd.this);
                });
            } catch (Exception e) {
                dispatchAdShowFailed(AdError.newError(AdError.ERROR_CODE_TRANSFORM_SHOW_FAILED).appendMessage(StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage()));
            }
        }

    }

    @Override
    public final void showSplash(ViewGroup container) {
        // Stored and bound before showSplashAd runs, so reportAdShow and reportAdClick see this
        // container when the subclass dispatches.
        this.adContainer = container;
        AdCacheManager.getInstance().bindAdContainer(loadParams.getAdPlatform(), adContainer, newContainer -> adContainer = newContainer);
        showSplashAd(container);
    }

    /**
     * Renders the loaded splash into container; the dispatch methods are how its events reach the
     * listeners and AdCacheManager.
     */
    protected abstract void showSplashAd(ViewGroup container);
}
