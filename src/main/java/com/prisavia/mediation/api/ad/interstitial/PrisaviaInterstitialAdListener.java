/*
 * Interstitial events: shown, clicked, closed, or failed to show with an AdError.
 * PrisaviaInterstitialAd relays each one to the listener set on it.
 */
package com.prisavia.mediation.api.ad.interstitial;

import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.ad.IAdListener;

public interface PrisaviaInterstitialAdListener extends IAdListener {

    /**
     * 广告展示
     */
    void onInterstitialShow();

    /**
     * 点击广告
     */
    void onInterstitialAdClick();

    /**
     * 广告关闭
     */
    void onInterstitialClosed();

    /**
     * 广告展示失败
     *
     * @param error 错误
     */
    void onInterstitialShowFail(AdError error);
}
