/*
 * Adapts banner loading through the bytedance TTAdSdk mediation API to the BaseBannerMediationAd
 * contract. realLoadAd wraps the raw map in BannerAdLoadParams, attaches the callback and starts
 * loadAd. Loading then proceeds in stages: the SDK returns express ads, the first gets an
 * interaction listener and is rendered, and only a successful render reports load success with its
 * eCPM price. expressAd and rendered are shared between these callbacks and the getters that
 * decide readiness and report the serving network.
 */
package com.prisavia.mediation.gromore;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.prisavia.mediation.api.AdConstants;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.core.ad.BaseBannerMediationAd;
import com.prisavia.mediation.core.loader.BaseMediationLoader;
import com.prisavia.mediation.core.loader.mediation.MediationLoadCallback;
import com.prisavia.mediation.core.loader.mediation.params.BannerAdLoadParams;
import com.prisavia.mediation.gromore.crypto.StringDecryptor;
import com.prisavia.mediation.gromore.util.GromoreEcpmUtil;
import com.prisavia.mediation.gromore.util.GromoreErrorUtil;
import com.prisavia.mediation.util.AdLog;
import com.prisavia.mediation.util.MediationAdnUtil;
import com.prisavia.mediation.util.SizeUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.List;
import java.util.Map;

public final class GromoreBannerAdLoader extends BaseMediationLoader {
    @Override
    public void realLoadAd(Context context, Map<String, Object> params, MediationLoadCallback callback) {
        // A new ad object is built per request; the callback must be set before loadAd, because an
        // empty position id is reported synchronously.
        GromoreBannerAd ad = new GromoreBannerAd(context, new BannerAdLoadParams(params));
        ad.setLoadCallback(callback);
        ad.loadAd();
    }

    static final class GromoreBannerAd extends BaseBannerMediationAd {
        private static final String TAG = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

        /**
         * Set from the first SDK result in onNativeExpressAdLoad and null until then, which each
         * getter below checks.
         */
        private TTNativeExpressAd expressAd;
        /**
         * 标记广告是否已渲染，true 表示渲染完成，可以展示
         */
        private boolean rendered;

        public GromoreBannerAd(Context context, BannerAdLoadParams loadParams) {
            super(context, loadParams);
        }

        @Override
        public void loadAd() {
            String positionId = loadParams.getPositionId();
            // Fails at once without contacting the SDK when the id is null or empty, which
            // includes params that carried no AdPosition.
            if (TextUtils.isEmpty(positionId)) {
                notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_POSITION_ID_EMPTY));
                return;
            }
            // Width defaults to the full screen width and height to 0 when not supplied; both are
            // passed on as given.
            int widthPx = loadParams.getWidthPx(SizeUtil.getScreenWidth());
            int heightPx = loadParams.getHeightPx(0);
            // Express ads take their size in dp while image size stays in pixels; the int cast
            // drops any fraction of the converted value.
            int widthDp = (int) SizeUtil.px2dp(widthPx);
            int heightDp = (int) SizeUtil.px2dp(heightPx);
            AdSlot adSlot = new AdSlot.Builder()//
                    .setMediationAdSlot(new MediationAdSlot.Builder()//
                            .setExtraObject(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), true)//
                            .setBidNotify(true)//
                            .build())//
                    .setCodeId(positionId)//
                    .setExpressViewAcceptedSize(widthDp, heightDp)//
                    .setImageAcceptedSize(widthPx, heightPx)//
                    .build();
            // Results arrive only through the listener below, so loadAd returns without knowing
            // the outcome.
            TTAdSdk.getAdManager().createAdNative(getActivity()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    AdLog.e(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + message + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // Both a third-party error record and the load failure are reported, with code
                    // and message appended for diagnosis.
                    notifyThirdPartyAdError(GromoreErrorUtil.fromMessage(message));
                    notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_ADN_LOAD_FAILED).appendMessage(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + message));
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + ads + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // A null or empty list is treated as a load failure, not as success with no
                    // ad.
                    if (ads == null || ads.isEmpty()) {
                        AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_ADN_LOAD_FAILED).appendMessage(StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
                        return;
                    }
                    // Only the first ad is used; any further ads in the list are ignored.
                    expressAd = ads.get(0);
                    if (expressAd == null) {
                        notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_ADN_LOAD_FAILED).appendMessage(StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
                        return;
                    }
                    notifyThirdPartyAdError(GromoreErrorUtil.fromManager(expressAd.getMediationManager()));
                    // The listener is attached before render(), since the render callbacks are
                    // what complete the load.
                    expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + view + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + type + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            notifyAdClick();
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + view + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + type + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            // The show report carries the ad, CNY as currency and show info read
                            // from the mediation manager at that moment.
                            notifyAdShow(expressAd, AdConstants.CURRENCY_CNY, GromoreEcpmUtil.getShowInfo(expressAd.getMediationManager()));
                        }

                        @Override
                        public void onRenderFail(final View ad, final String msg, int code) {
                            AdLog.e(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + ad + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + msg + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            // A render failure ends the load as failed; rendered stays false, so
                            // isReady keeps returning false.
                            notifyLoadFailed(AdError.newError(AdError.ERROR_CODE_ADN_RENDER_FAILED).appendMessage(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + msg));
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            AdLog.d(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + view + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + width + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + height + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            // Set before notifying success, so a caller reacting to the callback
                            // already passes the render check in isReady.
                            rendered = true;
                            // The price reported with success is the eCPM taken from the rendered
                            // ad, in CNY.
                            double price = GromoreEcpmUtil.getEcpm(expressAd);
                            notifyLoadSuccess(AdConstants.CURRENCY_CNY, price);
                        }
                    });
                    expressAd.render();
                }
            });
        }

        @Override
        public View getBannerAdView() {
            if (expressAd == null) {
                return null;
            }
            // May return a view before rendering finishes; isReady is the check for a displayable
            // ad.
            return expressAd.getExpressAdView();
        }

        @Override
        public boolean isReady() {
            // Ready needs a loaded ad, a completed render and a manager that itself reports ready;
            // a null manager counts as not ready.
            if (expressAd == null || !rendered) {
                return false;
            }
            MediationNativeManager mediationManager = expressAd.getMediationManager();
            return mediationManager != null && mediationManager.isReady();
        }

        @Override
        protected String getShowPositionId() {
            if (expressAd == null) {
                return "";
            }
            // Reads the slot id of the network whose ad is shown from the mediation manager's show
            // eCPM info.
            return expressAd.getMediationManager().getShowEcpm().getSlotId();
        }

        @Override
        protected int getShowPlatformId() {
            if (expressAd == null) {
                // -1 before any ad loads, the same value the load params give for an unknown
                // platform.
                return -1;
            }
            MediationAdEcpmInfo ecpmInfo = expressAd.getMediationManager().getShowEcpm();
            // Maps the serving network's SDK name, or its custom SDK name, to the platform id used
            // by this mediation layer.
            return MediationAdnUtil.getGromoreAdnId(ecpmInfo.getSdkName(), ecpmInfo.getCustomSdkName());
        }

        @Override
        protected void doRecycle() {
        }
    }
}
