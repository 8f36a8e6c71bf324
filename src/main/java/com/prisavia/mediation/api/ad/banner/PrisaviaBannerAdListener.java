/*
 * Banner events: shown, clicked, closed, or failed to show with an AdError. PrisaviaBannerAd
 * forwards each one to the listener set on it.
 */
package com.prisavia.mediation.api.ad.banner;

import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.ad.IAdListener;

public interface PrisaviaBannerAdListener extends IAdListener {

    /**
     * 广告展示
     */
    void onAdShow();

    /**
     * 点击广告
     */
    void onAdClicked();

    /**
     * 广告关闭
     */
    void onAdClosed();

    /**
     * 广告展示失败
     *
     * @param error 错误
     */
    void onAdShowFail(AdError error);
}
