/*
 * Loads and shows a splash ad through the TTAdSdk mediation layer, following the loader contract
 * of BaseMediationLoader. realLoadAd turns the request map into SplashAdLoadParams, creates a new
 * GromoreSplashAd, attaches the callback and starts loading. loadAd builds a MediationAdSlot and
 * an AdSlot from the position id, the pixel size and the static bidding fields, then requests a
 * splash ad from TTAdNative. The SDK callbacks store the CSJSplashAd, attach the shared click,
 * close and show listener, and report results through the base class notify methods. showSplashAd,
 * isReady and the show-platform getters later read that stored ad.
 */
package com.prisavia.mediation.gromore;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.prisavia.mediation.api.AdConstants;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.core.ad.BaseSplashMediationAd;
import com.prisavia.mediation.core.loader.BaseMediationLoader;
import com.prisavia.mediation.core.loader.mediation.MediationLoadCallback;
import com.prisavia.mediation.core.loader.mediation.params.SplashAdLoadParams;
import com.prisavia.mediation.gromore.crypto.StringDecryptor;
import com.prisavia.mediation.gromore.util.GromoreEcpmUtil;
import com.prisavia.mediation.gromore.util.GromoreErrorUtil;
import com.prisavia.mediation.util.AdLog;
import com.prisavia.mediation.util.MediationAdnUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;

import java.util.Map;

public final class GromoreSplashAdLoader extends BaseMediationLoader {

    /**
     * Static fields shared by every splash load; loadAd copies them at the start of each request.
     * Third-party bidding info is attached only when adnIndex is not -1 and both sdkAppId and
     * sdkSecret are non-empty.
     */
    static int adnIndex;
    static String sdkAppId;
    static String sdkAppKey;
    static String sdkSecret;

    @Override
    public void realLoadAd(Context context, Map<String, Object> map, MediationLoadCallback callback) {
        // Each call builds a fresh ad object, so splashAd and renderSuccess belong to one request
        // and never carry over between loads.
        GromoreSplashAd ad = new GromoreSplashAd(context, new SplashAdLoadParams(map));
        ad.setLoadCallback(callback);
        ad.loadAd();
    }

    static final class GromoreSplashAd extends BaseSplashMediationAd {

        private static final String tag = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        private CSJSplashAd splashAd;
        /**
         * Set to true only in onSplashRenderSuccess and never cleared, so an ad that loaded but
         * failed to render stays not ready in isReady.
         */
        private boolean renderSuccess;

        public GromoreSplashAd(Context activity, SplashAdLoadParams loadParams) {
            super(activity, loadParams);
        }

        /**
         * Attached to the ad in both onSplashLoadSuccess and onSplashRenderSuccess, so click,
         * close and show events reach the base class whichever callback stored the ad.
         */
        private final CSJSplashAd.SplashAdListener splashAdListener = new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + csjSplashAd + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                notifyAdClick();
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + csjSplashAd + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + closeType + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                notifyAdClose();
            }

            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + csjSplashAd + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                // The show eCPM comes from the mediation manager at display time, whereas load
                // success reports GromoreEcpmUtil.getLoadEcpm on the ad itself; both are reported
                // in CNY.
                double ecpm = GromoreEcpmUtil.getShowEcpm(csjSplashAd.getMediationManager());
                notifyAdShow(csjSplashAd, AdConstants.CURRENCY_CNY, ecpm);
            }
        };

        @Override
        public boolean isReady() {
            // Ready needs three things: a stored ad, a successful render, and a non-null mediation
            // manager that reports itself ready.
            if (this.splashAd != null && this.renderSuccess) {
                MediationSplashManager mediationManager = this.splashAd.getMediationManager();
                return mediationManager != null && mediationManager.isReady();
            }
            return false;
        }

        @Override
        public void loadAd() {
            String positionId = loadParams.getPositionId();
            //校验是否有广告位id
            if (TextUtils.isEmpty(positionId)) {
                //没有直接把结果告诉开发者
                notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_POSITION_ID_EMPTY));
                return;
            }
            // Local copies keep the bidding check and the request info consistent for this
            // request, even if the static fields change meanwhile.
            int index = adnIndex;
            String adnAppId = sdkAppId;
            String adnAppKey = sdkAppKey;
            String adnSdkSecret = sdkSecret;

            // Bid notification is switched on for every request, whether or not third-party
            // request info is added below.
            MediationAdSlot.Builder msBuild = new MediationAdSlot.Builder()
                    .setExtraObject(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), true)
                    .setBidNotify(true); //开启竞价通知

            // adnAppKey is not part of the check, so an empty key is still passed into the request
            // info when the other three conditions hold.
            if (index != -1 && !TextUtils.isEmpty(adnAppId) && !TextUtils.isEmpty(adnSdkSecret)) {
                //gromore的第三方竞价接入，传入聚合id
                String adnName = GromoreInit.getGromoreAdnName(index);
                // The empty braces create an anonymous subclass of MediationSplashRequestInfo
                // rather than an instance of the class itself.
                MediationSplashRequestInfo splashRequestInfo = new MediationSplashRequestInfo(adnName, positionId, adnAppId, adnAppKey) {
                };
                msBuild.setMediationSplashRequestInfo(splashRequestInfo);
            }
            MediationAdSlot mediationAdSlot = msBuild.build();
            final int width = loadParams.getWidthPx();
            final int height = loadParams.getHeightPx();
            // The accepted image size is the pixel width and height from the load params, e.g.
            // 1080 by 1920 for a full-screen container of that size.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(positionId)
                    .setMediationAdSlot(mediationAdSlot)
                    .setImageAcceptedSize(width, height)
                    .build();
            TTAdManager adManager = TTAdSdk.getAdManager();
            TTAdNative adNative = adManager.createAdNative(getActivity());
            // Load time limit in milliseconds, passed as the last argument to loadSplashAd.
            int timeout = 10000;
            adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                @Override
                public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                    AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + csjSplashAd + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // The ad and the render flag are set before notifyLoadSuccess, so a caller
                    // that checks isReady inside its success callback already sees true.
                    splashAd = csjSplashAd;
                    renderSuccess = true;
                    csjSplashAd.setSplashAdListener(splashAdListener);
                    double ecpm = GromoreEcpmUtil.getLoadEcpm(csjSplashAd);
                    notifyLoadSuccess(AdConstants.CURRENCY_CNY, ecpm);
                }

                @Override
                public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                    AdLog.e(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + csjSplashAd + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + GromoreErrorUtil.formatError(csjAdError) + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // A render failure is reported as a load failure with
                    // ERROR_CODE_ADN_RENDER_FAILED, and the SDK error code and message are
                    // appended to the error.
                    notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_ADN_RENDER_FAILED).appendMessage(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + csjAdError.getCode() + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + csjAdError.getMsg()));
                }

                @Override
                public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                    AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + csjSplashAd + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // Load success does not report success by itself; it stores the ad, attaches
                    // the listener and forwards the manager's third-party errors, and load success
                    // is reported from onSplashRenderSuccess.
                    splashAd = csjSplashAd;
                    csjSplashAd.setSplashAdListener(splashAdListener);
                    notifyThirdPartyAdError(GromoreErrorUtil.fromManager(csjSplashAd.getMediationManager()));
                }

                @Override
                public void onSplashLoadFail(CSJAdError csjAdError) {
                    AdLog.e(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + GromoreErrorUtil.formatError(csjAdError) + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // Third-party errors are forwarded before the load failure, so both reach the
                    // base class for one failed request.
                    notifyThirdPartyAdError(GromoreErrorUtil.fromMessage(csjAdError.getMsg()));
                    notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_ADN_LOAD_FAILED).appendMessage(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + csjAdError.getCode() + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + csjAdError.getMsg()));
                }
            }, timeout);
        }

        @Override
        public void showSplashAd(ViewGroup adContainer) {
            // Read once into a local so that the null check and the show call use the same
            // reference.
            CSJSplashAd splashAd = this.splashAd;
            if (splashAd == null) {
                // The checks run in order: no stored ad is reported before a missing container, so
                // a call with both missing reports SHOW_FAILED_BEFORE_LOADED.
                notifyAdShowFailed(AdError.newError(AdError.ERROR_CODE_SHOW_FAILED_BEFORE_LOADED));
            } else if (adContainer == null) {
                notifyAdShowFailed(AdError.newError(AdError.ERROR_CODE_SHOW_FAILED_CONTAINER_NULL));
            } else {
                splashAd.showSplashView(adContainer);
            }
        }

        @Override
        protected void doRecycle() {

        }

        @Override
        protected int getShowPlatformId() {
            if (null == splashAd) {
                // -1 is returned while no ad has been stored; after that the platform id is mapped
                // from the SDK name and custom SDK name of the show eCPM info.
                return -1;
            } else {
                MediationSplashManager mediationManager = splashAd.getMediationManager();
                MediationAdEcpmInfo ecpm = mediationManager.getShowEcpm();
                return MediationAdnUtil.getGromoreAdnId(ecpm.getSdkName(), ecpm.getCustomSdkName());
            }
        }

        @Override
        protected String getShowPositionId() {
            if (null == splashAd) {
                // An empty string is returned before an ad is stored; after that the value is the
                // slot id of the ad source that the show eCPM info reports.
                return "";
            }
            MediationSplashManager mediationManager = splashAd.getMediationManager();
            MediationAdEcpmInfo ecpm = mediationManager.getShowEcpm();
            return ecpm.getSlotId();
        }


    }
}
