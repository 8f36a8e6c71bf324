/*
 * Shows native ads placed like banners and lets the script close them. A show call returns a
 * random id at once and queues the load until the ad SDK has started. The loaded ad's view is
 * passed to showAdView with the requested gravity and margin, and "close" with the same id reaches
 * closeAdView. The script hears of load, load failure and show through the callbacks in the
 * params, while show, click and load are also reported through AdUtil.
 */
package com.prisavia.cocos.bridge.core.domain.ad;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.core.domain.ad.data.AdCallback;
import com.prisavia.cocos.bridge.core.domain.ad.data.AdMargin;
import com.prisavia.cocos.bridge.core.domain.ad.data.AdParams;
import com.prisavia.cocos.bridge.core.domain.ad.util.AdUtil;
import com.prisavia.cocos.bridge.core.util.CocosUtil;
import com.prisavia.cocos.bridge.core.util.GsonUtil;
import com.prisavia.logging.PrisaviaLog;
import com.prisavia.mediation.api.AdConstants;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.ad.PrisaviaAdLoadCallback;
import com.prisavia.mediation.api.ad.nativead.PrisaviaNativeAd;
import com.prisavia.mediation.api.ad.nativead.PrisaviaNativeAdListener;

import java.util.Objects;
import java.util.UUID;

public class NativeDomain extends BaseAdDomain {

    @Override
    protected String showAd(String funcId, AdParams adParams) {
        // Returning the id before the load lets the script close the ad early; the close is
        // recorded and the later view is refused.
        String uniqueId = UUID.randomUUID().toString();
        AdInitialization.runAfterInit(
                () -> showNative(uniqueId, funcId, adParams.getCallback(), adParams.getGravity(), adParams.getMargin()));
        return uniqueId;
    }

    @Override
    protected PrisaviaCocosResponse execute(String method, AdParams adParams) {
        // Every sub-method except "close" is logged and then rejected by the base handler with an
        // illegal-method error.
        if (Objects.equals(method, "close")) {
            String uniqueId = adParams.getUniqueId();
            PrisaviaLog.d(PrisaviaCocosBridge.TAG, "close(" + uniqueId + ")");
            closeAdView(uniqueId);
            return PrisaviaCocosResponse.buildSuccess(null);
        }
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, "Illegal method: " + method);
        return super.execute(method, adParams);
    }

    private void showNative(String uniqueId, String funcId, AdCallback callback, String gravity, AdMargin margin) {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, "showNative(" + uniqueId + "): funcId=" + funcId + ", callback=" + callback);
        // The activity is read when the queued task runs, which may be long after the show
        // request.
        PrisaviaNativeAd prisaviaNativeAd = new PrisaviaNativeAd(CocosUtil.getCocosActivity(), funcId);
        // Only click and show are overridden here, so the script is told of shows but not of
        // closes or show failures.
        prisaviaNativeAd.setNativeAdListener(new PrisaviaNativeAdListener() {
            @Override
            public void onAdClick() {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onNativeClick(" + uniqueId + ")");
                AdUtil.onAdClick(AdConstants.NativeUnified, prisaviaNativeAd.getEcpmInfo());
            }

            @Override
            public void onAdShow() {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onNativeShow(" + uniqueId + ")");
                if (callback != null) {
                    CocosUtil.callCocosMethod(callback.getOnShow(), GsonUtil.toJson(AdUtil.transformEcpmInfo(prisaviaNativeAd.getEcpmInfo())));
                }
                AdUtil.onAdShow(AdConstants.NativeUnified, prisaviaNativeAd.getEcpmInfo());
            }
        });
        prisaviaNativeAd.loadAd(new PrisaviaAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onNativeLoaded(" + uniqueId + ")");
                if (callback != null) {
                    CocosUtil.callCocosMethod(callback.getOnLoaded());
                }
                // onLoaded has already reached the script at this point, whether or not the view
                // is then attached.
                boolean isAdded = showAdView(uniqueId, prisaviaNativeAd.getNativeView(), gravity, margin);
                if (isAdded) {
                    PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onNativeAdded(" + uniqueId + ")");
                } else {
                    PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onNativeAddFailed(" + uniqueId + ")");
                    // Not added means the id was closed early or no activity was found; the ad is
                    // recycled because nothing will show it.
                    prisaviaNativeAd.recycle();
                }
                AdUtil.onAdLoaded(AdConstants.NativeUnified, prisaviaNativeAd.getEcpmInfo());
            }

            @Override
            public void onLoadFailed(AdError error) {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onLoadFailed(" + uniqueId + "): " + error);
                if (callback != null) {
                    // The script receives the error's string form.
                    CocosUtil.callCocosMethod(callback.getOnLoadFailed(), error.toString());
                }
            }
        });
    }
}
