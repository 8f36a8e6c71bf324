/*
 * Loads and shows interstitial ads for the script. A show call returns a random id at once and
 * queues the load in AdInitialization until the ad SDK has started. As soon as the ad loads it is
 * shown, with no separate show step from the script. Script callbacks named in the params are
 * called on load, load failure, show, show failure and close, and load, show and click are
 * reported through AdUtil. No sub-method besides the bare show is accepted, since the base
 * handler's default rejects the rest.
 */
package com.prisavia.cocos.bridge.core.domain.ad;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.core.domain.ad.data.AdCallback;
import com.prisavia.cocos.bridge.core.domain.ad.data.AdParams;
import com.prisavia.cocos.bridge.core.domain.ad.util.AdUtil;
import com.prisavia.cocos.bridge.core.util.CocosUtil;
import com.prisavia.cocos.bridge.core.util.GsonUtil;
import com.prisavia.logging.PrisaviaLog;
import com.prisavia.mediation.api.AdConstants;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.ad.PrisaviaAdLoadCallback;
import com.prisavia.mediation.api.ad.interstitial.PrisaviaInterstitialAd;
import com.prisavia.mediation.api.ad.interstitial.PrisaviaInterstitialAdListener;

import java.util.UUID;

public class InterstitialDomain extends BaseAdDomain {

    @Override
    protected String showAd(String funcId, AdParams adParams) {
        // The id here serves only in logs and as the reply; this ad kind has no close call.
        String uniqueId = UUID.randomUUID().toString();
        AdInitialization.runAfterInit(
                () -> showInterstitial(uniqueId, funcId, adParams.getCallback()));
        return uniqueId;
    }

    private static void showInterstitial(String uniqueId, String funcId, AdCallback callback) {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG,
                "showInterstitial(" + uniqueId + "): funcId=" + funcId + ", callback=" + callback);
        // The Cocos activity is read when the queued task runs.
        PrisaviaInterstitialAd prisaviaInterstitialAd = new PrisaviaInterstitialAd(CocosUtil.getCocosActivity(), funcId);
        prisaviaInterstitialAd.setInterstitialListener(new PrisaviaInterstitialAdListener() {
            @Override
            public void onInterstitialShow() {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onInterstitialShow(" + uniqueId + ")");
                if (callback != null) {
                    // The show callback receives the eCPM info, converted by AdUtil and serialized
                    // to JSON.
                    CocosUtil.callCocosMethod(callback.getOnShow(), GsonUtil.toJson(AdUtil.transformEcpmInfo(prisaviaInterstitialAd.getEcpmInfo())));
                }
                AdUtil.onAdShow(AdConstants.Interstitial, prisaviaInterstitialAd.getEcpmInfo());
            }

            @Override
            public void onInterstitialShowFail(AdError adError) {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onInterstitialShowFail(" + uniqueId + "): " + adError);
                if (callback != null) {
                    // The failure reaches the script as the error's string form.
                    CocosUtil.callCocosMethod(callback.getOnShowFailed(), adError.toString());
                }
            }

            @Override
            public void onInterstitialAdClick() {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onInterstitialAdClick(" + uniqueId + ")");
                // Clicks are only reported through AdUtil; no script callback is called for them.
                AdUtil.onAdClick(AdConstants.Interstitial, prisaviaInterstitialAd.getEcpmInfo());
            }

            @Override
            public void onInterstitialClosed() {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onInterstitialClosed(" + uniqueId + ")");
                if (callback != null) {
                    CocosUtil.callCocosMethod(callback.getOnClose());
                }
            }
        });
        prisaviaInterstitialAd.loadAd(new PrisaviaAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onAdLoaded(" + uniqueId + ")");
                if (callback != null) {
                    CocosUtil.callCocosMethod(callback.getOnLoaded());
                }
                // The ad is shown right after onLoaded reaches the script, so the script cannot
                // delay or skip showing once the ad has loaded.
                prisaviaInterstitialAd.showInterstitial();
                AdUtil.onAdLoaded(AdConstants.Interstitial, prisaviaInterstitialAd.getEcpmInfo());
            }

            @Override
            public void onLoadFailed(AdError error) {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onLoadFailed(" + uniqueId + "): " + error);
                if (callback != null) {
                    CocosUtil.callCocosMethod(callback.getOnLoadFailed(), error.toString());
                }
            }
        });
    }
}
