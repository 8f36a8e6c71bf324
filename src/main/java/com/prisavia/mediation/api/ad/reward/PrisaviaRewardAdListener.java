/*
 * Reward ad callbacks. onRewardAdShowFail carries an AdError, and onRewardVerify carries a flag
 * plus a RewardInfo.
 */
package com.prisavia.mediation.api.ad.reward;

import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.ad.IAdListener;

public interface PrisaviaRewardAdListener extends IAdListener {
    void onRewardAdShow();

    void onRewardAdShowFail(AdError adError);

    void onRewardVerify(boolean rewardVerify, RewardInfo info);

    void onRewardClick();

    void onRewardAdClosed();

    void onVideoComplete();
}
