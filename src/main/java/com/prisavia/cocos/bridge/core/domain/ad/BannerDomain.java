/*
 * Shows banner ads for the script and lets it close them. A show call returns a new random id at
 * once, while the actual load waits in AdInitialization until the ad SDK has started. When the
 * banner loads, its view is handed to showAdView under that id. The script later passes the same
 * id to "close", which reaches closeAdView. Script callbacks named in the params are called on
 * load, load failure and show; load, show and click are also reported through AdUtil.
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
import com.prisavia.mediation.api.ad.banner.PrisaviaBannerAd;
import com.prisavia.mediation.api.ad.banner.PrisaviaBannerAdListener;

import java.util.Objects;
import java.util.UUID;

public class BannerDomain extends BaseAdDomain {

    @Override
    protected String showAd(String funcId, AdParams adParams) {
        // The id exists before the ad does, so the script can close it before it loads;
        // closeAdView then records it and showAdView refuses the late view.
        String uniqueId = UUID.randomUUID().toString();
        AdInitialization.runAfterInit(
                () -> showBanner(uniqueId, funcId, adParams.getCallback(), adParams.getGravity(), adParams.getMargin()));
        return uniqueId;
    }

    @Override
    protected PrisaviaCocosResponse execute(String method, AdParams adParams) {
        // Only "close" is handled here; any other sub-method is logged and gets the base handler's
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

    private void showBanner(String uniqueId, String funcId, AdCallback callback, String gravity, AdMargin margin) {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, "showBanner(" + uniqueId + "): funcId=" + funcId + ", callback=" + callback);
        // The Cocos activity is read when the queued task runs, which may be well after the show
        // request.
        PrisaviaBannerAd prisaviaBannerAd = new PrisaviaBannerAd(CocosUtil.getCocosActivity(), funcId);
        prisaviaBannerAd.setBannerAdListener(new PrisaviaBannerAdListener() {
            @Override
            public void onAdClicked() {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onBannerClicked(" + uniqueId + ")");
                AdUtil.onAdClick(AdConstants.BannerExpress, prisaviaBannerAd.getEcpmInfo());
            }

            @Override
            public void onAdShow() {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onBannerShow(" + uniqueId + ")");
                if (callback != null) {
                    // The show callback receives the ad's eCPM info, converted by AdUtil and
                    // serialized to JSON.
                    CocosUtil.callCocosMethod(callback.getOnShow(), GsonUtil.toJson(AdUtil.transformEcpmInfo(prisaviaBannerAd.getEcpmInfo())));
                }
                AdUtil.onAdShow(AdConstants.BannerExpress, prisaviaBannerAd.getEcpmInfo());
            }

            @Override
            public void onAdShowFail(AdError error) {
                // Show failures and closes are only logged; no script callback is called for them.
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onBannerShowFail(" + uniqueId + "): " + error);
            }

            @Override
            public void onAdClosed() {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onBannerClosed(" + uniqueId + ")");
            }
        });
        prisaviaBannerAd.loadAd(new PrisaviaAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onBannerLoaded(" + uniqueId + ")");
                if (callback != null) {
                    // onLoaded reaches the script before the view is attached, and also when the
                    // attach is then refused.
                    CocosUtil.callCocosMethod(callback.getOnLoaded());
                }
                boolean isAdded = showAdView(uniqueId, prisaviaBannerAd.getBannerView(), gravity, margin);
                if (isAdded) {
                    PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onBannerAdded(" + uniqueId + ")");
                } else {
                    PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onBannerAddFailed(" + uniqueId + ")");
                    // False means the id was closed first or no activity was found; the banner
                    // will never be shown, so it is recycled.
                    prisaviaBannerAd.recycle();
                }
                // The load is reported for every successful load, whether attached or not.
                AdUtil.onAdLoaded(AdConstants.BannerExpress, prisaviaBannerAd.getEcpmInfo());
            }

            @Override
            public void onLoadFailed(AdError error) {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onLoadFailed(" + uniqueId + "): " + error);
                if (callback != null) {
                    // The script receives the error's string form as the argument.
                    CocosUtil.callCocosMethod(callback.getOnLoadFailed(), error.toString());
                }
            }
        });
    }
}
