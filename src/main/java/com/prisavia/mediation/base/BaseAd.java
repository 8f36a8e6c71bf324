/*
 * Each loadAd call creates a Load that walks the positions one at a time, moving on only when a
 * network load fails. If every position fails, it ends with the last error. A timeout, when given,
 * races the walk through the Load's answered flag, so the caller hears at most one outcome. The
 * winning IMediationAd goes into the volatile ad field, which showAd, showSplash, getAdView,
 * getEcpmInfo and recycle each copy once into a local. Show failures go to whichever typed
 * listener is set.
 */
package com.prisavia.mediation.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.EcpmInfo;
import com.prisavia.mediation.api.ad.IAdListener;
import com.prisavia.mediation.api.ad.PrisaviaAdLoadCallback;
import com.prisavia.mediation.api.ad.banner.PrisaviaBannerAdListener;
import com.prisavia.mediation.api.ad.interstitial.PrisaviaInterstitialAdListener;
import com.prisavia.mediation.api.ad.reward.PrisaviaRewardAdListener;
import com.prisavia.mediation.api.ad.splash.PrisaviaSplashAdListener;
import com.prisavia.mediation.core.ad.IMediationAd;
import com.prisavia.mediation.ecpm.EcpmInfoBase;
import com.prisavia.mediation.entity.AdPosition;
import com.prisavia.mediation.manager.MediationLoaderManager;
import com.prisavia.mediation.pool.PreloadPoolHolder;
import com.prisavia.mediation.pool.ShowPoolHolder;
import com.prisavia.mediation.sdk.AdSdkManager;
import com.prisavia.mediation.util.ActivityUtil;
import com.prisavia.mediation.util.ThreadPool;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An ad of the public API, for a function id (its positionId): loadAd tries the function id's
 * positions in the config's order, each first from the preload and show pools, else through
 * MediationLoaderManager; the first ad loaded is the one shown. The caller hears on the main
 * thread.
 */
public abstract class BaseAd {

    /**
     * Weak, so the ad does not keep the activity alive; once it is gone, loads use ActivityUtil's
     * active activity instead.
     */
    private final WeakReference<Activity> activityRef;
    private final int adType;
    private final String positionId;
    private IAdListener adListener;
    private BaseAdSlot loadParams;
    /**
     * Written by a Load on whichever thread its ad arrives and read from the caller's thread,
     * hence volatile. Readers copy it once, so a concurrent recycle cannot null it between their
     * check and their call.
     */
    private volatile IMediationAd ad;

    protected BaseAd(Activity activity, int adType, String positionId) {
        this.activityRef = new WeakReference<>(activity);
        this.adType = adType;
        this.positionId = positionId;
    }

    /**
     * An already loaded ad is updated too, so the listener may be set before or after loading.
     */
    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
        IMediationAd ad = this.ad;
        if (ad != null) {
            ad.setAdListener(adListener);
        }
    }

    public void setLoadParams(BaseAdSlot loadParams) {
        this.loadParams = loadParams;
    }

    public void loadAd(PrisaviaAdLoadCallback callback) {
        loadAd(callback, 0);
    }

    /**
     * A timeout of 0 or less waits for the networks' own timeouts.
     */
    public void loadAd(PrisaviaAdLoadCallback callback, long timeout) {
        // Fails at once, still through the UI thread, telling an SDK that is still initialising
        // apart from one never initialised.
        if (!AdSdkManager.isInit()) {
            loadFailed(callback, AdError.newError(AdSdkManager.isIniting()
                    ? AdError.ERROR_CODE_INITING : AdError.ERROR_CODE_NOT_INIT));
            return;
        }
        List<AdPosition> positions = AdSdkManager.getPositions(positionId);
        // With no positions for this function id there is nothing to try, so the id is appended to
        // the error message.
        if (positions.isEmpty()) {
            loadFailed(callback, AdError.newError(AdError.ERROR_CODE_POSITION_NOT_FILL).appendMessage(" " + positionId));
            return;
        }
        // A fresh random id per call; it is stamped on the winning ad as its current Prisavia ad
        // id.
        Load load = new Load(callback, positions, UUID.randomUUID().toString());
        // The timer is never cancelled. If it fires after an answer, answered is already set and
        // it does nothing. If it fires first, the caller gets ERROR_CODE_LOAD_TIMEOUT, and any ad
        // arriving later is recycled in loaded.
        if (timeout > 0) {
            ThreadPool.getInstance().runOnUIThread(
                    () -> load.failed(AdError.newError(AdError.ERROR_CODE_LOAD_TIMEOUT)), timeout);
        }
        load.next(0, null);
    }

    /**
     * One loadAd call: answers once, and keeps an ad that comes after its answer in the pools.
     */
    private final class Load {
        private final PrisaviaAdLoadCallback callback;
        private final List<AdPosition> positions;
        private final String prisaviaAdId;
        private final AtomicBoolean answered = new AtomicBoolean();

        Load(PrisaviaAdLoadCallback callback, List<AdPosition> positions, String prisaviaAdId) {
            this.callback = callback;
            this.positions = positions;
            this.prisaviaAdId = prisaviaAdId;
        }

        void next(int index, AdError lastError) {
            // Past the last position, the walk fails with the previous network's error: two
            // failing positions end here with index 2 and the second one's error. An initial empty
            // list never gets here, since loadAd returns early.
            if (index >= positions.size()) {
                failed(lastError);
                return;
            }
            AdPosition position = positions.get(index);
            // At each position the pools are checked before any network request, preload pool
            // first. A hit answers at once on the calling thread, with the caller's callback still
            // posted to the UI thread.
            IMediationAd pooled = PreloadPoolHolder.getInstance().take(position);
            if (pooled == null) {
                pooled = ShowPoolHolder.getInstance().take(position);
            }
            if (pooled != null) {
                loaded(pooled);
                return;
            }
            // Only onFailed moves on, so position i + 1 is tried only after position i has failed.
            MediationLoaderManager.getInstance().load(getActivity(), adType,
                    AdSdkManager.loadParams(loadParams, false, position), new MediationLoaderManager.LoadCallback() {
                        @Override
                        public void onFailed(AdError adError) {
                            next(index + 1, adError);
                        }

                        @Override
                        public void onSuccess(IMediationAd loaded) {
                            // the manager pooled it: take it out for this request
                            PreloadPoolHolder.getInstance().remove(loaded);
                            ShowPoolHolder.getInstance().remove(loaded);
                            loaded(loaded);
                        }
                    });
        }

        void loaded(IMediationAd loaded) {
            // Only the first outcome wins. A later ad, from a slow network or one landing after
            // the timeout, is recycled rather than replacing ad.
            if (!answered.compareAndSet(false, true)) {
                loaded.recycle();
                return;
            }
            // The ad is fully set up before it is published to the volatile field, so readers of
            // ad see these values.
            loaded.setCurrentFuncId(positionId);
            loaded.setCurrentPrisaviaAdId(prisaviaAdId);
            // adListener is read at this moment; a listener set afterwards reaches the ad through
            // setAdListener's forwarding.
            loaded.setAdListener(adListener);
            ad = loaded;
            ThreadPool.getInstance().runOnUIThread(() -> {
                if (callback != null) {
                    callback.onAdLoaded();
                }
            });
        }

        void failed(AdError error) {
            // This shares the flag with loaded, so a timeout and an exhausted position list cannot
            // both report, nor can either follow a success.
            if (answered.compareAndSet(false, true)) {
                loadFailed(callback, error);
            }
        }
    }

    private static void loadFailed(PrisaviaAdLoadCallback callback, AdError error) {
        ThreadPool.getInstance().runOnUIThread(() -> {
            if (callback != null) {
                callback.onLoadFailed(error);
            }
        });
    }

    private Activity getActivity() {
        Activity activity = activityRef.get();
        // Falls back to ActivityUtil's active activity once the original has been collected.
        return activity != null ? activity : ActivityUtil.getActivatedActivity();
    }

    /**
     * Before a successful load, or after recycle, the listener hears a show failure instead of the
     * call doing nothing.
     */
    public void showAd() {
        IMediationAd ad = this.ad;
        if (ad == null) {
            showFailed(AdError.newError(AdError.ERROR_CODE_SHOW_FAILED_BEFORE_LOADED));
        } else {
            ad.showAd();
        }
    }

    public void showSplash(ViewGroup container) {
        IMediationAd ad = this.ad;
        // An unloaded ad is reported before a null container; each case gets its own error code.
        if (ad == null) {
            showFailed(AdError.newError(AdError.ERROR_CODE_SHOW_FAILED_BEFORE_LOADED));
        } else if (container == null) {
            showFailed(AdError.newError(AdError.ERROR_CODE_SHOW_FAILED_CONTAINER_NULL));
        } else {
            ad.showSplash(container);
        }
    }

    private void showFailed(AdError error) {
        // The listener is copied before posting, so the failure goes to the listener set at call
        // time. Only the first matching type is told; a listener of none of these types hears
        // nothing.
        IAdListener listener = adListener;
        ThreadPool.getInstance().runOnUIThread(() -> {
            if (listener instanceof PrisaviaRewardAdListener) {
                ((PrisaviaRewardAdListener) listener).onRewardAdShowFail(error);
            } else if (listener instanceof PrisaviaInterstitialAdListener) {
                ((PrisaviaInterstitialAdListener) listener).onInterstitialShowFail(error);
            } else if (listener instanceof PrisaviaSplashAdListener) {
                ((PrisaviaSplashAdListener) listener).onAdShowFail(error);
            } else if (listener instanceof PrisaviaBannerAdListener) {
                ((PrisaviaBannerAdListener) listener).onAdShowFail(error);
            }
        });
    }

    public View getAdView() {
        IMediationAd ad = this.ad;
        return ad == null ? null : ad.getAdView();
    }

    /**
     * The loaded ad's eCPM; before a load, -1 and empty ids.
     */
    public EcpmInfo getEcpmInfo() {
        IMediationAd ad = this.ad;
        if (ad != null) {
            return ad.getEcpmInfo();
        }
        // Built fresh on each call; its inherited toString prints these -1 and empty values for
        // logs.
        return new EcpmInfoBase() {
            @Override
            public double getEcpmCent() {
                return -1;
            }

            @Override
            public int getEcpmCurrency() {
                return -1;
            }

            @Override
            public int getPlatformId() {
                return -1;
            }

            @Override
            public String getPositionId() {
                return "";
            }

            @Override
            public int getShowPlatformId() {
                return -1;
            }

            @Override
            public String getShowPositionId() {
                return "";
            }
        };
    }

    public void recycle() {
        IMediationAd ad = this.ad;
        // The field is cleared before recycling, so showAd and getAdView stop seeing the ad; a
        // later loadAd can fill it again.
        this.ad = null;
        if (ad != null) {
            ad.recycle();
        }
    }
}
