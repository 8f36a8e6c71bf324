/*
 * Adapts a mediated native ad so it can be embedded or shown full-screen and delivered through
 * native, interstitial, reward, splash or banner listeners, with each event sent on the main
 * thread to whichever listeners are set. On load success the subclass view is fetched, wrapped
 * once in a FrameLayout and bound in AdCacheManager; getAdView returns that container detached
 * from any parent. Full-screen display uses a NativeAdDialog whose dismissal sends the close
 * dispatch. Shows and clicks reach the cache manager only when the view is a ViewGroup.
 */
package com.prisavia.mediation.core.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.prisavia.mediation.codec.StringDecoder;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.ad.banner.PrisaviaBannerAdListener;
import com.prisavia.mediation.api.ad.interstitial.PrisaviaInterstitialAdListener;
import com.prisavia.mediation.api.ad.nativead.PrisaviaNativeAdListener;
import com.prisavia.mediation.api.ad.reward.PrisaviaRewardAdListener;
import com.prisavia.mediation.api.ad.splash.PrisaviaSplashAdListener;
import com.prisavia.mediation.reward.DefaultRewardInfo;
import com.prisavia.mediation.dialog.NativeAdDialog;
import com.prisavia.mediation.core.loader.mediation.params.NativeAdLoadParams;
import com.prisavia.mediation.util.AdLog;
import com.prisavia.mediation.cache.AdCacheManager;

public abstract class BaseNativeMediationAd extends BaseMediationAd<NativeAdLoadParams> {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    private PrisaviaInterstitialAdListener interstitialListener;

    private PrisaviaRewardAdListener rewardListener;

    private PrisaviaNativeAdListener nativeListener;

    private PrisaviaBannerAdListener bannerListener;

    private NativeAdDialog adDialog;

    private PrisaviaSplashAdListener splashListener;

    /**
     * dispatchLoadSuccess runs on the caller's thread while the dispatchers run on the main
     * thread; volatile makes each write to this field and the container visible to both.
     */
    private volatile View adView;

    /**
     * Built once by wrapAdView around adView; stays null while the subclass has no view.
     */
    private volatile FrameLayout adContainer;

    public BaseNativeMediationAd(Context context, NativeAdLoadParams loadParams) {
        super(context, loadParams);
    }

    /**
     * May return null, in which case getAdView retries through wrapAdView on its next call.
     */
    protected abstract View getNativeAdView();

    @Override
    protected final void dispatchLoadSuccess() {
        // Wrapping must come first because it fetches adView, which bindAdView needs. Unlike the
        // dispatchers, this runs on the calling thread.
        wrapAdView();
        bindAdView();
    }

    @Override
    protected final void dispatchAdClick() {
        runOnMainThread(() -> {
            // The click is checked with the cache manager before any listener is told.
            trackExposure();
            if (nativeListener != null) {
                nativeListener.onAdClick();
            }
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdClick();
            }
            if (rewardListener != null) {
                rewardListener.onRewardClick();
            }
            if (splashListener != null) {
                splashListener.onAdClicked();
            }
            if (bannerListener != null) {
                bannerListener.onAdClicked();
            }
        });
    }

    @Override
    protected final void dispatchAdShow() {
        runOnMainThread(() -> {
            reportShow();
            if (nativeListener != null) {
                nativeListener.onAdShow();
            }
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
            if (bannerListener != null) {
                bannerListener.onAdShow();
            }
        });
    }

    @Override
    protected final void dispatchAdClose() {
        runOnMainThread(() -> {
            // On the second pass isShowing() is false, so the listener calls below run, and a
            // close with no showing dialog notifies the listeners directly. The native listener
            // gets no close callback.
            if (adDialog != null && adDialog.isShowing()) {
                // The dialog's dismiss listener dispatches the close again, once it is gone.
                adDialog.dismiss();
                return;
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
            if (bannerListener != null) {
                bannerListener.onAdClosed();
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
            if (bannerListener != null) {
                bannerListener.onAdShowFail(error);
            }
        });
    }

    @Override
    public final View getAdView() {
        // Wrapping is retried here in case the view was not yet available at load success.
        if (adContainer == null) {
            wrapAdView();
        }
        // adContainer is still null when the subclass has no view. Otherwise it is detached from
        // any parent so the caller can add it to its own layout.
        if (adContainer != null) {
            ViewParent container = adContainer.getParent();
            if (container != null) {
                ((ViewGroup) container).removeView(adContainer);
            }
        }
        return adContainer;
    }

    @Override
    public final void setBannerAdListener(PrisaviaBannerAdListener bannerAdListener) {
        this.bannerListener = bannerAdListener;
    }

    @Override
    public final void setSplashAdListener(PrisaviaSplashAdListener splashAdListener) {
        this.splashListener = splashAdListener;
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
        // The ViewGroup argument is ignored; the splash uses the same dialog with the splash flag
        // set.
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
                // failure dispatch. An exception thrown by this call becomes a
                // transform-show-failed error carrying the exception message.
                runOnMainThread(() -> {
                    adDialog = new NativeAdDialog(getActivity(), splashAd);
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

    private void trackExposure() {
        // A click counts only when the native view is a ViewGroup and the cache manager reports it
        // handled; only then are the debug log and event 17 produced.
        if (adView instanceof ViewGroup && AdCacheManager.getInstance().handleNativeClick((ViewGroup) adView)) {
            AdLog.d(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            reportEvent(17, "", 0.0);
        }
    }

    private void reportShow() {
        // Views that are not a ViewGroup are never recorded as shown.
        if (adView instanceof ViewGroup) {
            AdCacheManager.getInstance().recordNativeShow(loadParams.getAdPlanId(), loadParams.getAdGroupId(),
                    loadParams.getAdCodeId(), getShowPlatformId(), getMaterialAppPackage(), (ViewGroup) adView);
        }
    }

    private void bindAdView() {
        if (adView instanceof ViewGroup) {
            // The view is bound under the ad platform from the load parameters.
            AdCacheManager.getInstance().bindNative(loadParams.getAdPlatform(), (ViewGroup) adView);
        }
    }

    private void wrapAdView() {
        // The view is fetched only once, so later calls keep the first non-null view.
        if (adView == null) {
            adView = getNativeAdView();
        }
        if (adView == null) {
            return;
        }
        // The view is taken out of any current parent before it goes into the new container,
        // because a view can have only one parent. For example, a view that a network already
        // placed in its own layout is moved here. The container fills the width and wraps the
        // height.
        if (adContainer == null) {
            ViewParent parent = adView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(adView);
            }
            adContainer = new FrameLayout(adView.getContext());
            adContainer.addView(adView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
    }

}
