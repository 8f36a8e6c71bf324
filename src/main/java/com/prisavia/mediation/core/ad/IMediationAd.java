package com.prisavia.mediation.core.ad;

import android.view.View;
import android.view.ViewGroup;

import com.prisavia.mediation.api.EcpmInfo;
import com.prisavia.mediation.api.ad.IAdListener;
import com.prisavia.mediation.material.MaterialParser;

/**
 * 对所有 AD 对象的抽象
 */
public interface IMediationAd {

    /**
     * 绑定当前展示的 funcId
     *
     * @param id 当前事件 id
     */
    void setCurrentFuncId(String id);

    /**
     * 绑定当前展示的 prisaviaAdId
     *
     * @param id 当前事件 id
     */
    void setCurrentPrisaviaAdId(String id);

    // 获取请求返回的 Ecpm 信息
    EcpmInfo getEcpmInfo();

    MaterialParser getMaterialParser();

    /**
     * @return 当前 AD 对象是否已准备完成, 可以展示
     */
    boolean isReady();

    //设置广告事件监听
    void setAdListener(IAdListener listener);

    /**
     * showAd 用来展示非开屏广告
     */
    void showAd();

    /**
     * showSplash 用来展示开屏广告
     *
     * @param container 开屏广告容器
     */
    void showSplash(ViewGroup container);

    void recycle();

    View getAdView();
}
