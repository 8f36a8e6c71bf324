/*
 * Loads and shows a full-screen video ad through the ByteDance ad SDK and exposes it as an
 * interstitial to the mediation core. realLoadAd wraps the incoming extras in load parameters,
 * creates a GromoreInterstitialAd, attaches the callback and starts loading. The SDK listener
 * fills the shared fullScreenAd and adCached fields. Load success is reported only from the cached
 * callback that carries the ad. isReady and showAd depend on those fields. A single interaction
 * listener, attached on load, forwards show, click and close events back to the base class.
 */
package com.prisavia.mediation.gromore;

import android.content.Context;
import android.text.TextUtils;

import com.prisavia.mediation.api.AdConstants;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.core.ad.BaseInterstitialMediationAd;
import com.prisavia.mediation.core.loader.BaseMediationLoader;
import com.prisavia.mediation.core.loader.mediation.MediationLoadCallback;
import com.prisavia.mediation.core.loader.mediation.params.InterstitialAdLoadParams;
import com.prisavia.mediation.gromore.crypto.StringDecryptor;
import com.prisavia.mediation.gromore.util.GromoreEcpmUtil;
import com.prisavia.mediation.gromore.util.GromoreErrorUtil;
import com.prisavia.mediation.util.AdLog;
import com.prisavia.mediation.util.MediationAdnUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;

import java.util.Map;

public final class GromoreInterstitialAdLoader extends BaseMediationLoader {

    @Override
    public void realLoadAd(Context context, Map<String, Object> extras, MediationLoadCallback callback) {
        GromoreInterstitialAd ad = new GromoreInterstitialAd(context, new InterstitialAdLoadParams(extras));
        ad.setLoadCallback(callback);
        ad.loadAd();
    }

    /**
     * Holds one SDK full-screen ad and tracks whether its video is cached; the base class receives
     * all load, show, click and close notifications from here.
     */
    final static class GromoreInterstitialAd extends BaseInterstitialMediationAd {

        private final static String TAG2 = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

        /**
         * Set by either cached callback and never cleared here; isReady requires it together with
         * a non-null ad.
         */
        private boolean adCached;

        /**
         * Set by the load and cached-with-ad callbacks; stays null until the SDK returns an ad.
         */
        private TTFullScreenVideoAd fullScreenAd;

        public GromoreInterstitialAd(Context context, InterstitialAdLoadParams loadParams) {
            super(context, loadParams);
        }

        @Override
        protected void doRecycle() {

        }

        @Override
        protected int getShowPlatformId() {
            if (fullScreenAd == null) {
                return -1;
            }
            MediationAdEcpmInfo ecpmInfo = fullScreenAd.getMediationManager().getShowEcpm();
            return MediationAdnUtil.getGromoreAdnId(ecpmInfo.getSdkName(), ecpmInfo.getCustomSdkName());
        }

        @Override
        protected String getShowPositionId() {

            if (fullScreenAd == null) {
                return "";
            }

            return fullScreenAd.getMediationManager().getShowEcpm().getSlotId();
        }

        @Override
        public boolean isReady() {
            if (fullScreenAd == null || !adCached) {
                return false;
            }

            MediationFullScreenManager manager = fullScreenAd.getMediationManager();
            return manager != null && manager.isReady();
        }

        @Override
        public void loadAd() {

            // A null or empty position id fails the load at once, with no SDK request.
            String positionId = loadParams.getPositionId();
            if (TextUtils.isEmpty(positionId)) {
                notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_POSITION_ID_EMPTY));
                return;
            }

            int _orientation = loadParams.getOrientation();
            boolean _is_muted = loadParams.isMuted();
            float _sound_volume = loadParams.getVolume();

            TTAdNative gromoreAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());
            // Orientation value 1 is passed through as 1 and any other value becomes 2, so for
            // example 0 or 3 both request 2.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(positionId)
                    .setOrientation(_orientation == 1 ? 1 : 2)
                    .setMediationAdSlot(new MediationAdSlot.Builder()
                            .setExtraObject(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), true)
                            .setBidNotify(true)
                            .setMuted(_is_muted)
                            .setVolume(_sound_volume)
                            .build())
                    .build();

            // Load outcome arrives only through these callbacks, so loadAd returns before any
            // success or SDK failure is known.
            gromoreAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {

                    AdLog.e(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + message + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

                    notifyThirdPartyAdError(GromoreErrorUtil.fromMessage(message));

                    notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_ADN_LOAD_FAILED)
                            .appendMessage(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + message));
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + ad + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    fullScreenAd = ad;
                    ad.setFullScreenVideoAdInteractionListener(interactionListener);
                    MediationFullScreenManager manager = ad.getMediationManager();
                    notifyThirdPartyAdError(GromoreErrorUtil.fromManager(manager));
                }

                @Override
                public void onFullScreenVideoCached() {
                    AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    adCached = true;
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                    AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + ad + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    fullScreenAd = ad;
                    adCached = true;
                    ad.setFullScreenVideoAdInteractionListener(interactionListener);
                    double ecpm = GromoreEcpmUtil.getAdEcpm(fullScreenAd);
                    notifyLoadSuccess(AdConstants.CURRENCY_CNY, ecpm);
                }
            });
        }

        @Override
        public void showAd() {
            if (fullScreenAd == null) {
                notifyAdShowFailed(AdError.newError(AdError.ERROR_CODE_SHOW_FAILED_BEFORE_LOADED));
                return;
            }
            fullScreenAd.showFullScreenVideoAd(getActivity());
        }

        /**
         * Shared by every ad this object loads; it reads fullScreenAd at event time rather than
         * capturing it.
         */
        private final TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                notifyAdShow(fullScreenAd, AdConstants.CURRENCY_CNY, GromoreEcpmUtil.getManagerEcpm(fullScreenAd.getMediationManager()));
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
            }

            @Override
            public void onSkippedVideo() {
                AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }
        };
    }
}
