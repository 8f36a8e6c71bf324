/*
 * Adapts a banner ad from a mediated network so it can be shown through any of the SDK's listener
 * types: banner, interstitial, reward, native or splash. Each dispatch method sends the event, on
 * the main thread, to whichever listeners have been set, so one loaded banner can serve as any ad
 * format. Full-screen display wraps the banner in a BannerAdDialog, and dismissing that dialog
 * triggers the close dispatch. Embedding uses getAdView, which places the subclass's view in a
 * reusable FrameLayout. Subclasses supply the view and report auto-refresh progress through the
 * notifyRefresh methods.
 */
package com.prisavia.mediation.core.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.prisavia.mediation.codec.StringDecoder;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.ad.banner.PrisaviaAutoRefreshBannerListener;
import com.prisavia.mediation.api.ad.banner.PrisaviaBannerAdListener;
import com.prisavia.mediation.api.ad.interstitial.PrisaviaInterstitialAdListener;
import com.prisavia.mediation.api.ad.nativead.PrisaviaNativeAdListener;
import com.prisavia.mediation.api.ad.reward.PrisaviaRewardAdListener;
import com.prisavia.mediation.api.ad.splash.PrisaviaSplashAdListener;
import com.prisavia.mediation.reward.DefaultRewardInfo;
import com.prisavia.mediation.dialog.BannerAdDialog;
import com.prisavia.mediation.core.loader.mediation.params.BannerAdLoadParams;

public abstract class BaseBannerMediationAd extends BaseMediationAd<BannerAdLoadParams> {

    /**
     * Created on the first getAdView call that gets a non-null view and reused afterwards, so the
     * subclass view is added to a container only once.
     */
    private FrameLayout adContainer;

    /**
     * Each listener field holds at most one listener, and a setter replaces the previous one;
     * every dispatch skips fields that are null.
     */
    private PrisaviaBannerAdListener bannerListener;

    private PrisaviaInterstitialAdListener interstitialListener;

    private PrisaviaRewardAdListener rewardListener;

    private PrisaviaNativeAdListener nativeListener;

    private PrisaviaSplashAdListener splashListener;

    /**
     * Holds the dialog made by the latest showAdDialog call; each show creates a new dialog.
     */
    private BannerAdDialog adDialog;

    public BaseBannerMediationAd(Context context, BannerAdLoadParams loadParams) {
        super(context, loadParams);
    }

    /**
     * May return null. getAdView returns null whenever this does, even after the container has
     * been built; otherwise only the first non-null view is placed in the container.
     */
    protected abstract View getBannerAdView();

    @Override
    protected final void dispatchLoadSuccess() {

    }

    @Override
    protected final void dispatchAdClick() {
        // Listener calls run on the main thread in a fixed order, and every listener that is set
        // is told, so a banner shown as an interstitial also notifies any banner listener that is
        // set.
        runOnMainThread(() -> {
            if (bannerListener != null) {
                bannerListener.onAdClicked();
            }
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdClick();
            }
            if (rewardListener != null) {
                rewardListener.onRewardClick();
            }
            if (nativeListener != null) {
                nativeListener.onAdClick();
            }
            if (splashListener != null) {
                splashListener.onAdClicked();
            }
        });
    }

    @Override
    protected final void dispatchAdShow() {
        runOnMainThread(() -> {
            if (bannerListener != null) {
                bannerListener.onAdShow();
            }
            if (interstitialListener != null) {
                interstitialListener.onInterstitialShow();
            }
            if (rewardListener != null) {
                rewardListener.onRewardAdShow();
                // The reward listener is told the reward is verified as soon as the ad shows, with
                // true and a fresh DefaultRewardInfo each time, including each refresh show from
                // notifyRefreshShow.
                rewardListener.onRewardVerify(true, new DefaultRewardInfo());
            }
            if (nativeListener != null) {
                nativeListener.onAdShow();
            }
            if (splashListener != null) {
                splashListener.onAdShow();
            }
        });
    }

    @Override
    protected final void dispatchAdClose() {
        // No native-listener callback is made on close. This runs both when a subclass calls it
        // and from the show dialog's dismiss listener.
        runOnMainThread(() -> {
            if (bannerListener != null) {
                bannerListener.onAdClosed();
            }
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
            if (bannerListener != null) {
                bannerListener.onAdShowFail(error);
            }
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
    public final View getAdView() {
        View adView = getBannerAdView();
        if (adView == null) {
            return null;
        }
        if (adContainer == null) {
            adContainer = new FrameLayout(adView.getContext());
            adContainer.addView(adView, FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // Detaching the container from any earlier parent lets the caller add it to a new layout;
        // Android rejects adding a view that already has a parent.
        ViewParent viewParent = adContainer.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(adContainer);
        }
        return adContainer;
    }

    @Override
    public final void setSplashAdListener(PrisaviaSplashAdListener splashAdListener) {
        this.splashListener = splashAdListener;
    }

    @Override
    public final void setBannerAdListener(PrisaviaBannerAdListener bannerAdListener) {
        this.bannerListener = bannerAdListener;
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
    public final void setNativeAdListener(PrisaviaNativeAdListener nativeAdListener) {
        this.nativeListener = nativeAdListener;
    }

    @Override
    public final void showAd() {
        showAdDialog(false);
    }

    @Override
    public final void showSplash(ViewGroup viewGroup) {
        // The ViewGroup argument is ignored; the splash is shown in the same dialog, with the
        // splash flag set.
        showAdDialog(true);
    }

    private void showAdDialog(boolean splashAd) {
        AdError adError;
        // When the ad is not ready, no dialog is opened and a show failure with the before-loaded
        // error code is dispatched instead.
        if (!isReady()) {
            adError = AdError.newError(AdError.ERROR_CODE_SHOW_FAILED_BEFORE_LOADED).appendMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            try {
                // The dialog is built and shown on the main thread, and the return skips the
                // failure dispatch below. An exception thrown by this call becomes a
                // transform-show-failed error that carries the exception message.
                runOnMainThread(() -> {
                    adDialog = new BannerAdDialog(getActivity(), splashAd);
                    // Dismissing the dialog, by any means, is what sends the close event to the
                    // listeners.
                    adDialog.setOnDismissListener(dialog -> dispatchAdClose());
                    adDialog.showAd(this);
                });
                return;
            } catch (Exception e) {
                adError = AdError.newError(AdError.ERROR_CODE_TRANSFORM_SHOW_FAILED).appendMessage(StringDecoder.decode(new byte[]{}, new byte[]{})
                        + e.getMessage());
            }
        }
        dispatchAdShowFailed(adError);
    }

    /**
     * Each refresh notifier reports an event on the calling thread first. It then reaches the
     * banner listener only if that listener implements PrisaviaAutoRefreshBannerListener; other
     * listener types are not told.
     */
    protected final void notifyRefreshLoadStart() {
        reportEvent(114, "", 0.0);
        runOnMainThread(() -> {
            if (bannerListener instanceof PrisaviaAutoRefreshBannerListener) {
                ((PrisaviaAutoRefreshBannerListener) bannerListener).onRefreshLoadStart();
            }
        });
    }

    protected final void notifyRefreshLoaded(int refreshCount, double ecpm) {
        // The refreshed ad's eCPM is passed along with the event report.
        reportEvent(115, "", ecpm);
        runOnMainThread(() -> {
            if (bannerListener instanceof PrisaviaAutoRefreshBannerListener) {
                ((PrisaviaAutoRefreshBannerListener) bannerListener).onRefreshLoaded();
            }
        });
    }

    protected final void notifyRefreshLoadFail(AdError error) {
        // The error's string form becomes the event message, and the error itself goes to
        // onRefreshLoadFail.
        reportEvent(116, error.toString(), 0.0);
        runOnMainThread(() -> {
            if (bannerListener instanceof PrisaviaAutoRefreshBannerListener) {
                ((PrisaviaAutoRefreshBannerListener) bannerListener).onRefreshLoadFail(error);
            }
        });
    }

    /**
     * A refreshed banner appearing counts as a full show. After its event, every listener that is
     * set gets the show callbacks, including a new reward verification.
     */
    protected final void notifyRefreshShow(int refreshCount, double ecpm) {
        reportEvent(117, "", ecpm);
        dispatchAdShow();
    }
}
