/*
 * Loads and shows a rewarded video through the ad SDK's mediation layer, and turns the SDK's
 * callbacks into the base class's notify events. realLoadAd builds a GromoreRewardAd from the raw
 * parameter map, attaches the callback and starts loadAd, which requests the video with an AdSlot.
 * The SDK's load callbacks fill the shared fields rewardVideoAd and videoCached. Success is
 * reported only once the video is cached and the mediation manager is ready, polling on a pool
 * thread if needed. isReady, showAd and the show-id getters read those fields, and the interaction
 * listener forwards display, click, close and reward events.
 */
package com.prisavia.mediation.gromore;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.prisavia.mediation.api.AdConstants;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.core.ad.BaseRewardMediationAd;
import com.prisavia.mediation.core.loader.BaseMediationLoader;
import com.prisavia.mediation.core.loader.mediation.MediationLoadCallback;
import com.prisavia.mediation.core.loader.mediation.params.RewardAdLoadParams;
import com.prisavia.mediation.gromore.support.RewardVerifyInfo;
import com.prisavia.mediation.gromore.crypto.StringDecryptor;
import com.prisavia.mediation.gromore.util.GromoreEcpmUtil;
import com.prisavia.mediation.gromore.util.GromoreErrorUtil;
import com.prisavia.mediation.util.AdLog;
import com.prisavia.mediation.util.MediationAdnUtil;
import com.prisavia.mediation.util.ThreadPool;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

import java.util.Map;

/**
 * Each call creates a fresh ad object, so the loader itself keeps no state between loads.
 */
public final class GromoreRewardAdLoader extends BaseMediationLoader {
    @Override
    public void realLoadAd(Context context, Map<String, Object> loadParams, MediationLoadCallback callback) {
        GromoreRewardAd ad = new GromoreRewardAd(context, new RewardAdLoadParams(loadParams));
        // The callback is set before loadAd because loadAd can fail synchronously when the
        // position id is empty.
        ad.setLoadCallback(callback);
        ad.loadAd();
    }

    /**
     * Holds one rewarded video; its fields are written by SDK load callbacks and read by isReady,
     * showAd and the show-id getters.
     */
    static final class GromoreRewardAd extends BaseRewardMediationAd {

        private static final String logTag3 = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

        /**
         * Null until the first load callback; both onRewardVideoAdLoad and onRewardVideoCached(ad)
         * assign it.
         */
        private TTRewardVideoAd rewardVideoAd;
        /**
         * Becomes true on either caching callback and is never reset, so isReady pairs it with the
         * manager's own readiness.
         */
        private boolean videoCached;

        /**
         * Attached to the SDK ad only after rewardVideoAd has been assigned, so these handlers can
         * read that field without a null check.
         */
        private final TTRewardVideoAd.RewardAdInteractionListener interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                // The show is reported in CNY, with the show info that the mediation manager gives
                // for the network that actually served.
                notifyAdShow(rewardVideoAd, AdConstants.CURRENCY_CNY, GromoreEcpmUtil.getShowInfo(rewardVideoAd.getMediationManager()));
            }

            @Override
            public void onAdVideoBarClick() {
                AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                notifyAdClick();
            }

            @Override
            public void onAdClose() {
                AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                notifyAdClose();
            }

            @Override
            public void onVideoComplete() {
                AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                notifyVideoComplete();
            }

            @Override
            public void onVideoError() {
                AdLog.e(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                // A playback error surfaces as a show failure, not a load failure, because it
                // happens after loading has already succeeded.
                notifyAdShowFailed(AdError.newError(AdError.ERROR_CODE_ADN_SHOW_FAILED));
            }

            @Override
            @Deprecated
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

            }

            @Override
            public void onRewardArrived(boolean rewardVerify, int rewardType, Bundle rewardBundle) {
                AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
                        StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + rewardVerify
                                + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + rewardType
                                + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + rewardBundle
                                + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                // The reward type and bundle are passed on unchanged inside RewardVerifyInfo, and
                // rewardVerify is forwarded as the verification flag.
                notifyRewardVerify(rewardVerify, new RewardVerifyInfo(rewardType, rewardBundle));
            }

            @Override
            public void onSkippedVideo() {
                // Skipping only logs; no notify event is sent for it.
                AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }
        };

        public GromoreRewardAd(Context context, RewardAdLoadParams loadParams) {
            super(context, loadParams);
        }

        @Override
        protected void doRecycle() {

        }

        @Override
        protected int getShowPlatformId() {
            // Returns -1 before any ad has loaded; afterwards the id is mapped from the sdk name
            // and custom sdk name of the ecpm entry used for display.
            if (rewardVideoAd == null) {
                return -1;
            } else {
                final MediationAdEcpmInfo bestEcpm = rewardVideoAd.getMediationManager().getShowEcpm();
                return MediationAdnUtil.getGromoreAdnId(bestEcpm.getSdkName(), bestEcpm.getCustomSdkName());
            }
        }

        @Override
        protected String getShowPositionId() {
            // Before loading there is no slot to report, so an empty id is returned; afterwards it
            // is the slot id of the displayed ecpm entry.
            if (rewardVideoAd == null) {
                return "";
            } else {
                final MediationAdEcpmInfo bestEcpm = rewardVideoAd.getMediationManager().getShowEcpm();
                return bestEcpm.getSlotId();
            }
        }

        @Override
        public boolean isReady() {
            // All three must hold: an ad object, the cached flag and a ready mediation manager; a
            // null manager counts as not ready.
            if (rewardVideoAd == null || !videoCached) {
                return false;
            }
            final MediationRewardManager mediationManager = rewardVideoAd.getMediationManager();
            return mediationManager != null && mediationManager.isReady();
        }

        @Override
        public void loadAd() {
            final String positionId = loadParams.getPositionId();
            // A null or empty position id fails at once without contacting the SDK.
            if (TextUtils.isEmpty(positionId)) {
                notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_POSITION_ID_EMPTY));
                return;
            }
            final int orientation = loadParams.getOrientation();
            final TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(getActivity());
            // Any orientation other than 1 is sent as 2; for example, 0 and 3 both become 2. Bid
            // notification is switched on in the mediation slot.
            final AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(positionId)
                    .setOrientation(orientation == 1 ? 1 : 2)
                    .setMediationAdSlot(new MediationAdSlot.Builder()
                            .setExtraObject(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Boolean.TRUE)
                            .setBidNotify(true)
                            .build())
                    .build();
            adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

                @Override
                public void onError(int code, String message) {

                    AdLog.e(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
                            StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code
                                    + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + message
                                    + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

                    // The SDK message is first turned into a third-party error report, then the
                    // load fails with a generic network load error that carries the code and
                    // message.
                    notifyThirdPartyAdError(GromoreErrorUtil.fromErrorMessage(message));

                    notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_ADN_LOAD_FAILED)
                            .appendMessage(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + message
                            ));
                }

                // Polls the mediation manager until it is ready, then reports success; after about
                // 30 seconds the load fails with a timeout.
                private void notifyLoadWhenReady(TTRewardVideoAd ad, final double ecpm) {
                    // Polling runs on the pool, so the SDK callback thread is not held by the
                    // one-second sleeps.
                    ThreadPool.getInstance().execute(() -> {
                       int times = 0;
                       while (!ad.getMediationManager().isReady()) {
                           // times is compared before it is incremented, so the load fails on the
                           // 32nd not-ready check, after 31 one-second sleeps.
                           if (times++ > 30) {
                               notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_ADN_LOAD_TIMEOUT));
                               return;
                           }
                           try {
                               Thread.sleep(1000);
                           } catch (InterruptedException e) {
                               // ignore
                           }
                       }
                        // This success report comes from the pool thread, not from the SDK
                        // callback thread.
                        notifyLoadSuccess(AdConstants.CURRENCY_CNY, ecpm);
                    });
                }


                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + ad + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // Stores the ad and attaches the listener but does not report success; that
                    // waits for the caching callback.
                    rewardVideoAd = ad;
                    ad.setRewardAdInteractionListener(interactionListener);
                    // Whatever GromoreErrorUtil derives from the mediation manager is reported
                    // even though this load succeeded.
                    notifyThirdPartyAdError(GromoreErrorUtil.fromMediationManager(ad.getMediationManager()));
                }

                @Override
                public void onRewardVideoCached() {
                     AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                     // This variant only sets the flag; it neither stores an ad nor reports
                     // success.
                     videoCached = true;
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                    AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + ad + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // The ad is assigned again, so the state is complete even when only this
                    // callback supplies it.
                    rewardVideoAd = ad;
                    videoCached = true;
                    ad.setRewardAdInteractionListener(interactionListener);
                    // The ecpm is read once here and reused if the success report has to wait.
                    final double ecpm = GromoreEcpmUtil.getEcpm(ad);
                    // When the manager is already ready, success is reported straight away;
                    // otherwise notifyLoadWhenReady polls for it.
                    if (ad.getMediationManager().isReady()) {
                        notifyLoadSuccess(AdConstants.CURRENCY_CNY, ecpm);
                    } else {
                        notifyLoadWhenReady(ad, ecpm);
                    }
                }
            });
        }

        @Override
        public void showAd() {
            // Only the presence of the ad object is checked; isReady is the stricter test that
            // also requires caching and a ready manager.
            if(rewardVideoAd == null) {
                notifyAdShowFailed(AdError.newError(AdError.ERROR_CODE_SHOW_FAILED_BEFORE_LOADED));
                return;
            }
            // The video is shown on the activity from getActivity, the same one used to create the
            // ad native object.
            rewardVideoAd.showRewardVideoAd(getActivity());
        }
    }
}
