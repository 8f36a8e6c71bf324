/*
 * Loads one GroMore feed ad through the bytedance TTAdSdk and reports the outcome to a
 * MediationLoadCallback. realLoadAd creates a GromoreNativeAd, which checks the position id,
 * builds the mediation and ad slots, and requests the feed ad. The first returned ad is then
 * rendered, and a load counts as successful only once rendering succeeds. The fields feedAd, ready
 * and adView carry that result to isReady, getNativeAdView and the show-reporting methods.
 */
package com.prisavia.mediation.gromore;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.prisavia.mediation.api.AdConstants;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.core.ad.BaseNativeMediationAd;
import com.prisavia.mediation.core.loader.BaseMediationLoader;
import com.prisavia.mediation.core.loader.mediation.MediationLoadCallback;
import com.prisavia.mediation.core.loader.mediation.params.NativeAdLoadParams;
import com.prisavia.mediation.gromore.crypto.StringDecryptor;
import com.prisavia.mediation.gromore.util.GromoreEcpmUtil;
import com.prisavia.mediation.gromore.util.GromoreErrorUtil;
import com.prisavia.mediation.util.AdLog;
import com.prisavia.mediation.util.MediationAdnUtil;
import com.prisavia.mediation.util.SizeUtil;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;

import java.util.List;
import java.util.Map;

/**
 * Adapter that turns the generic parameter map into a single GroMore native ad request; it keeps
 * no state itself, since each call builds a fresh ad object.
 */
public final class GromoreNativeAdLoader extends BaseMediationLoader {

    /**
     * The callback is attached before loadAd runs, so every success or failure notification raised
     * during the load reaches the caller.
     */
    @Override
    public void realLoadAd(Context context, Map<String, Object> params, MediationLoadCallback callback) {
        GromoreNativeAd ad;
        ad = new GromoreNativeAd(context, new NativeAdLoadParams(params));
        ad.setLoadCallback(callback);
        ad.loadAd();
    }

    /**
     * Native ad backed by one TTFeedAd. feedAd is set when a load returns an ad; ready and adView
     * are set only after a successful render.
     */
    static final class GromoreNativeAd extends BaseNativeMediationAd {
        private static final String tag = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        private TTFeedAd feedAd;
        private boolean ready;
        private View adView;

        public GromoreNativeAd(Context context, NativeAdLoadParams loadParams) {
            super(context, loadParams);
        }

        @Override
        public View getNativeAdView() {
            return adView;
        }

        /**
         * Returns -1 before any ad has loaded. Otherwise it maps the SDK name and custom SDK name
         * from the ad's show-time eCPM info to a platform id through MediationAdnUtil.
         */
        @Override
        protected int getShowPlatformId() {
            if (feedAd == null) return -1;
            MediationAdEcpmInfo showEcpm = feedAd.getMediationManager().getShowEcpm();
            return MediationAdnUtil.getGromoreAdnId(showEcpm.getSdkName(), showEcpm.getCustomSdkName());
        }

        /**
         * Gives an empty string before any ad has loaded; otherwise the slot id that the mediation
         * layer reports for the ad being shown.
         */
        @Override
        protected String getShowPositionId() {
            if (feedAd == null) return "";
            return feedAd.getMediationManager().getShowEcpm().getSlotId();
        }

        /**
         * True only when an ad exists, its render has succeeded, and its mediation manager is
         * present and also reports ready. A loaded but unrendered ad is never ready.
         */
        @Override
        public boolean isReady() {
            if (feedAd == null || !ready) {
                return false;
            }
            MediationNativeManager mediationManager = feedAd.getMediationManager();
            return mediationManager != null && mediationManager.isReady();
        }

        @Override
        protected void doRecycle() {

        }

        /**
         * A missing or empty position id fails at once, before any slot is built or any network
         * request is made.
         */
        @Override
        public void loadAd() {
            //拿到代码位id
            String codeId = loadParams.getPositionId();
            if (TextUtils.isEmpty(codeId)) {
                notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_POSITION_ID_EMPTY));
                return;
            }
            //准备组装入参
            MediationAdSlot mediationAdSlot;
            VideoOption videoOption;
            //*********************** 静音 ***********************
            boolean mute = loadParams.isMuted(); //广告位默认是否静音
            // The muted setting from the load parameters decides whether video autoplays without
            // sound.
            videoOption = new VideoOption.Builder()
                    .setAutoPlayMuted(mute)
                    .setAutoPlayPolicy(1)
                    .build();
            //*********************** 下载相关 ***********************
            RequestParameters requestParameters = new RequestParameters.Builder()
                    .downloadAppConfirmPolicy(3).build();
            // Bidding notification is switched on, and the video option, request parameters, flags
            // and download confirm policy are passed as extra objects under keys produced by
            // StringDecryptor.
            mediationAdSlot = new MediationAdSlot.Builder()
                    .setExtraObject(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), true)
                    .setBidNotify(true)
                    .setExtraObject(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), videoOption)
                    .setExtraObject(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), requestParameters)
                    .setExtraObject(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), false)
                    .setExtraObject(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), DownAPPConfirmPolicy.NOConfirm)
                    .build();
            //*********************** 具体广告 ***********************
            int width = loadParams.getWidthPx(SizeUtil.getScreenWidth());
            // Width falls back to the screen width and height falls back to 0 when the parameters
            // give none.
            int height = loadParams.getHeightPx(0);
            // The express view size is given in dp, while the image size below stays in pixels.
            // The int cast drops any fraction, so 360.7 dp becomes 360.
            int expressWidth = (int) SizeUtil.px2dp(width);
            int expressHeight = (int) SizeUtil.px2dp(height);
            AdSlot.Builder slotBuilder;
            // Only one ad is requested, which matches onFeedAdLoad reading just the first list
            // element.
            slotBuilder = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setExpressViewAcceptedSize(expressWidth, expressHeight)
                    .setImageAcceptedSize(width, height)
                    .setAdCount(1)
                    .setMediationAdSlot(mediationAdSlot);

            AdSlot adSlot = slotBuilder.build();
            // Ad loading is created against the current activity, and the listener below receives
            // either an error or the loaded list.
            TTAdSdk.getAdManager().createAdNative(getActivity()).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    AdLog.e(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + message + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // The parsed third-party error is reported before the load failure, and the
                    // failure message keeps both the raw code and the raw message.
                    notifyThirdPartyAdError(GromoreErrorUtil.parseError(message));
                    notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_ADN_LOAD_FAILED).appendMessage(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + message));
                }

                // A null or empty list fails the load. A non-empty list still fails if its first
                // element is null. Once an ad is present, errors collected by its mediation
                // manager are reported before rendering.
                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + list + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    if (null == list || list.isEmpty()) {
                        notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_ADN_LOAD_FAILED).appendMessage(StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
                        return;
                    }
                    feedAd = list.get(0);
                    if (feedAd == null) {
                        notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_ADN_LOAD_FAILED).appendMessage(StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
                        return;
                    }
                    // 通知打点
                    notifyThirdPartyAdError(GromoreErrorUtil.collectErrors(feedAd.getMediationManager()));
                    // The eCPM is read once here at load time and captured for the success
                    // notification, which fires later from the render callback.
                    final double ecpm = GromoreEcpmUtil.getEcpm(feedAd);
                    renderAd(ecpm);
                }
            });
        }

        /**
         * Render failures, including a missing ad, are reported through notifyLoadFailed, so the
         * caller sees a failed load rather than a separate render outcome.
         */
        private void renderAd(final double ecpm) {
            if (feedAd == null) {
                notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_ADN_RENDER_FAILED).appendMessage(StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
                return;
            }
            // The listener is attached before render() is called, so the render result has a
            // receiver.
            feedAd.setExpressRenderListener(new MediationExpressRenderListener() {
                @Override
                public void onAdClick() {
                    AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    notifyAdClick();
                }

                @Override
                public void onAdShow() {
                    AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // Show reporting uses CNY and the mediation manager's show-time eCPM info,
                    // which can differ from the load-time eCPM passed to notifyLoadSuccess.
                    notifyAdShow(feedAd, AdConstants.CURRENCY_CNY, GromoreEcpmUtil.getShowEcpmInfo(feedAd.getMediationManager()));
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    AdLog.e(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{})
                            + view + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + msg + StringDecryptor.decrypt(new byte[]{}, new byte[]{})
                            + code + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // ready stays false on this path, so isReady keeps returning false for this
                    // ad.
                    notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_ADN_RENDER_FAILED).appendMessage(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + msg));
                }

                @Override
                public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                    AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + view + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + width + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + height + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + isExpress + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // ready and adView are set before notifyLoadSuccess, so a caller reacting to
                    // success already sees isReady and getNativeAdView reflect the rendered ad.
                    ready = true;
                    adView = feedAd.getAdView();
                    notifyLoadSuccess(AdConstants.CURRENCY_CNY, ecpm);
                }
            });
            // Rendering starts only after the listener is attached; its result arrives through the
            // callbacks above.
            feedAd.render();
        }
    }
}
