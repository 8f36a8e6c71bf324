package com.prisavia.mediation.api.ad.banner;

import com.prisavia.mediation.api.AdError;

/**
 * 支持自动刷新的横幅广告监听
 */
public interface PrisaviaAutoRefreshBannerListener extends PrisaviaBannerAdListener {

    /**
     * 自动刷新加载失败
     *
     * @param error 错误信息
     */
    void onRefreshLoadFail(AdError error);

    /**
     * 刷新开始
     */
    void onRefreshLoadStart();

    /**
     * 刷新加载成功
     */
    void onRefreshLoaded();
}
