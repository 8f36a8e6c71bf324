package com.prisavia.analytics;

import com.prisavia.analytics.core.PrisaviaAnalyticsImpl;

import java.util.Map;

/**
 * Atmob数据统计
 */
public interface PrisaviaAnalytics {

    /**
     * Returns the single process-wide instance. Its constructor registers the real initialization
     * with PrisaviaCentralParams.
     */
    static PrisaviaAnalytics getInstance() {
        return PrisaviaAnalyticsImpl.getInstance();
    }

    /**
     * 货币 - 美元
     */
    String CURRENCY_USD = "USD";

    /**
     * 货币 - 人民币
     */
    String CURRENCY_CNY = "CNY";

    /**
     * Suggested payMethod values. trackPay only rejects empty strings, so other values pass as
     * well.
     */
    String PAYMENT_WECHAT = "wechat";

    String PAYMENT_ALIPAY = "alipay";

    String PAYMENT_GOOGLE = "google";

    /**
     * 自定义事件
     *
     * @param event 事件名
     */
    void trackEvent(String event);

    /**
     * 自定义事件
     *
     * @param event      事件名
     * @param properties 属性
     */
    void trackEvent(String event, Map<String, Object> properties);

    /**
     * 购买事件
     *
     * @param itemName   商品名
     * @param orderNo    订单号
     * @param currency   货币
     * @param priceCent  价格，单位：分
     * @param payMethod  支付方式
     */
    void trackPay(String itemName, String orderNo, String currency, int priceCent, String payMethod);

    /**
     * 页面显示事件
     *
     * @param pageName 页面名
     */
    void trackPageShow(String pageName);

    /**
     * 页面隐藏事件
     *
     * @param pageName 页面名
     * @param putMillis 页面使用时长，单位：毫秒
     */
    void trackPageHide(String pageName, int putMillis);

    /**
     * 广告事件上报
     *
     * @param event 广告事件
     */
    void trackAdEvent(AdEvent event);
}
