package com.prisavia.mediation.api;

public interface EcpmInfo {

    /**
     * 货币单位 cent
     *
     * @return 获取价格，单位为 cent
     */
    double getEcpmCent();


    /**
     * 货币类型
     *
     * @return 获取货币类型
     */
    int getEcpmCurrency();

    /**
     * 平台ID
     *
     * @return 返回广告平台ID
     */
    int getPlatformId();

    /**
     * 广告位id
     *
     * @return 返回广告位id
     */
    String getPositionId();

    /**
     * 显示广告平台的id
     *
     * @return 显示的广告平台
     */
    int getShowPlatformId();

    /**
     * 显示的广告位
     *
     * @return 显示的广告位
     */
    String getShowPositionId();

}
