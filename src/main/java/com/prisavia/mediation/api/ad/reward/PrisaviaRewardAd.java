/*
 * Wraps BaseAd for the AdConstants.RewardVideo ad type. The constructor registers one adapter
 * listener with BaseAd. It relays six events (show, show failure, reward verify, click, close,
 * video complete) to the PrisaviaRewardAdListener held in a field. Callers set a slot and load
 * through loadAd, then call showRewardAd, which hands off to BaseAd's showAd.
 */
package com.prisavia.mediation.api.ad.reward;

import android.app.Activity;

import com.prisavia.mediation.api.AdConstants;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.ad.PrisaviaAdLoadCallback;
import com.prisavia.mediation.base.BaseAd;

public final class PrisaviaRewardAd extends BaseAd {
    private PrisaviaRewardAdListener rewardAdListener;

    public PrisaviaRewardAd(Activity activity, String placementId) {
        super(activity, AdConstants.RewardVideo, placementId);

        // Each relay reads rewardAdListener when its event arrives, so setRewardAdListener may be
        // called before or after loading; while the field is null the event is silently dropped.
        setAdListener(new PrisaviaRewardAdListener() {
            @Override
            public void onRewardAdShow() {
                if (rewardAdListener != null) {
                    rewardAdListener.onRewardAdShow();
                }
            }

            @Override
            public void onRewardAdShowFail(AdError error) {
                if (rewardAdListener != null) {
                    rewardAdListener.onRewardAdShowFail(error);
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, RewardInfo rewardInfo) {
                // Both arguments go through untouched; rewardInfo is not inspected or checked
                // here.
                if (rewardAdListener != null) {
                    rewardAdListener.onRewardVerify(rewardVerify, rewardInfo);
                }
            }

            @Override
            public void onRewardClick() {
                if (rewardAdListener != null) {
                    rewardAdListener.onRewardClick();
                }
            }

            @Override
            public void onRewardAdClosed() {
                if (rewardAdListener != null) {
                    rewardAdListener.onRewardAdClosed();
                }
            }

            @Override
            public void onVideoComplete() {
                if (rewardAdListener != null) {
                    rewardAdListener.onVideoComplete();
                }
            }
        });
    }

    public void showRewardAd() {
        showAd();
    }

    /**
     * The slot goes to setLoadParams before loadAd, so it is in place when the load starts; this
     * overload passes no timeout.
     */
    public void loadAd(PrisaviaRewardAdSlot adSlot, PrisaviaAdLoadCallback callback) {
        setLoadParams(adSlot);
        loadAd(callback);
    }


    /**
     * Same order as the overload above, with timeOutMs forwarded to BaseAd unchanged.
     */
    public void loadAd(PrisaviaRewardAdSlot adSlot, PrisaviaAdLoadCallback callback, long timeOutMs) {
        setLoadParams(adSlot);
        loadAd(callback, timeOutMs);
    }


    public void setRewardAdListener(PrisaviaRewardAdListener rewardAdListener) {
        this.rewardAdListener = rewardAdListener;
    }
}
