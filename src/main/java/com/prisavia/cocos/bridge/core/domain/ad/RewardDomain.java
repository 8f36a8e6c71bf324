/*
 * Plays a rewarded video for a Cocos caller. showAd returns a random id at once and queues the
 * real work until ad initialization finishes. Once loaded, the ad is shown straight away. The
 * listener forwards load, show, failure and close events to the script callback when one was
 * supplied, and reports load, show, click and play start and end to GravityEngine through AdUtil.
 * Play start time and the reward result live in the anonymous listener between its callbacks, so
 * the close event can report both the duration and whether the reward was granted.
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
import com.prisavia.mediation.api.EcpmInfo;
import com.prisavia.mediation.api.ad.PrisaviaAdLoadCallback;
import com.prisavia.mediation.api.ad.reward.PrisaviaRewardAd;
import com.prisavia.mediation.api.ad.reward.PrisaviaRewardAdListener;
import com.prisavia.mediation.api.ad.reward.RewardInfo;
import com.prisavia.sdk.yidun.protect.YiDunProtect;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardDomain extends BaseAdDomain {
    @Override
    protected String showAd(String funcId, AdParams adParams) {
        // The id goes back to the caller synchronously, before anything loads; here it only
        // appears in log lines, tying together the callbacks of one request.
        String uniqueId = UUID.randomUUID().toString();
        // The lambda captures adParams, so getCallback() is evaluated when the deferred task runs,
        // not when showAd returns.
        AdInitialization.runAfterInit(() -> showRewardVideo(uniqueId, funcId, adParams.getCallback()));
        return uniqueId;
    }

    private static void showRewardVideo(String uniqueId, String funcId, AdCallback callback) {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, "showRewardVideo(" + uniqueId + "): funcId=" + funcId + ", callback=" + callback);

        // A new ad object is created per request and bound to the Cocos activity.
        PrisaviaRewardAd prisaviaRewardAd = new PrisaviaRewardAd(CocosUtil.getCocosActivity(), funcId);
        prisaviaRewardAd.setRewardAdListener(new PrisaviaRewardAdListener() {

            // Set in onRewardAdShow and read in onRewardAdClosed to compute the play duration.
            private long playStartTime;
            // Stays false unless onRewardVerify reports true before the close event, in which case
            // close reports no reward.
            private boolean isRewardVerify;

            @Override
            public void onRewardAdShow() {
                EcpmInfo ecpmInfo = prisaviaRewardAd.getEcpmInfo();
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onRewardAdShow(" + uniqueId + ")");

                if (callback != null) {
                    // The script receives the AdEcpm JSON, whose price is in cents.
                    CocosUtil.callCocosMethod(callback.getOnShow(), GsonUtil.toJson(AdUtil.transformEcpmInfo(ecpmInfo)));
                }

                AdUtil.onAdShow(AdConstants.RewardVideo, ecpmInfo);

                // Marks play start; the close event subtracts this from the current time.
                playStartTime = System.currentTimeMillis();
                AdUtil.onAdPlayStart(ecpmInfo);

                // The show platform id is sent as a string under appChannel and the show position
                // id under registerChannelMark.
                Map<String, String> yiDunCheckParams = new HashMap<>();
                yiDunCheckParams.put("appChannel", String.valueOf(ecpmInfo.getShowPlatformId()));
                yiDunCheckParams.put("registerChannelMark", ecpmInfo.getShowPositionId());
                YiDunProtect.check(yiDunCheckParams);
            }

            @Override
            public void onRewardAdShowFail(AdError adError) {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onRewardAdShowFail(" + uniqueId + "): " + adError);
                if (callback != null) {
                    CocosUtil.callCocosMethod(callback.getOnShowFailed(), adError.toString());
                }
            }

            @Override
            public void onRewardClick() {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onRewardClick(" + uniqueId + ")");
                EcpmInfo ecpmInfo = prisaviaRewardAd.getEcpmInfo();
                // Clicks are tracked only; no script callback is invoked.
                AdUtil.onAdClick(AdConstants.RewardVideo, ecpmInfo);
            }

            @Override
            public void onRewardAdClosed() {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onRewardAdClosed(" + uniqueId + ")");
                if (callback != null) {
                    // The close callback receives the reward flag as its argument rather than an
                    // error or payload.
                    CocosUtil.callCocosMethod(callback.getOnClose(), isRewardVerify);
                }

                // Milliseconds between show and close, for example show at 1000 and close at 31000
                // gives 30000.
                int duration = (int) (System.currentTimeMillis() - playStartTime);
                EcpmInfo ecpmInfo = prisaviaRewardAd.getEcpmInfo();
                AdUtil.onAdPlayEnd(ecpmInfo, duration, isRewardVerify);
            }

            @Override
            public void onVideoComplete() {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onVideoComplete(" + uniqueId + ")");
            }

            @Override
            public void onRewardVerify(boolean verify, RewardInfo rewardInfo) {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onRewardVerify(" + uniqueId + "): " + verify + ", " + rewardInfo);
                // Each call overwrites the flag, so the last reported value is the one sent on
                // close.
                isRewardVerify = verify;
            }
        });

        // The listener is attached before loading so that show events fired after the load
        // callback reach it.
        prisaviaRewardAd.loadAd(new PrisaviaAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onAdLoaded(" + uniqueId + ")");
                if (callback != null) {
                    // The script hears onLoaded before the ad is shown.
                    CocosUtil.callCocosMethod(callback.getOnLoaded());
                }
                // Load and show form a single request: every successful load is followed by a
                // show.
                prisaviaRewardAd.showRewardAd();

                EcpmInfo ecpmInfo = prisaviaRewardAd.getEcpmInfo();
                AdUtil.onAdLoaded(AdConstants.RewardVideo, ecpmInfo);
            }

            @Override
            public void onLoadFailed(AdError adError) {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onLoadFailed(" + uniqueId + "): " + adError);
                if (callback != null) {
                    // After a load failure no show happens, so none of the listener callbacks fire
                    // for this request.
                    CocosUtil.callCocosMethod(callback.getOnLoadFailed(), adError.toString());
                }
            }
        });
    }
}
