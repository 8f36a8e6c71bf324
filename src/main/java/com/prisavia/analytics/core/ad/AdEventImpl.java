package com.prisavia.analytics.core.ad;

import com.prisavia.analytics.AdEvent;
import com.prisavia.analytics.core.PrisaviaAnalyticsImpl;
import com.prisavia.analytics.core.report.db.EventBean;

import java.util.Map;
import java.util.Objects;

/**
 * Ad event built by AdEvent.Builder. The constants below are the property keys the builder writes.
 */
public class AdEventImpl implements AdEvent {

    /**
     * 请求ID
     */
    public static final String REQUEST_ID = "$adRequestId";

    /**
     * 链路ID
     */
    public static final String TRACE_ID = "$adTraceId";

    /**
     * 广告类型
     */
    public static final String AD_TYPE = "$adType";

    /**
     * 错误码
     */
    public static final String ERROR_CODE = "$adErrorCode";

    /**
     * 错误信息
     */
    public static final String ERROR_MSG = "$adErrorMsg";

    /**
     * 广告来源平台
     */
    public static final String AD_PLATFORM = "$adPlatform";

    /**
     * 广告位
     */
    public static final String POSITION_ID = "$adPositionId";

    /**
     * 广告功能位（广告为什么会出现）
     */
    public static final String AD_FUNC_ID = "$adFuncId";

    /**
     * 渠道真实来源
     */
    public static final String REAL_PLATFORM = "$adRealPlatform";

    /**
     * 渠道真实广告位
     */
    public static final String REAL_POSITION_ID = "$adRealPositionId";

    /**
     * ecpm
     */
    public static final String ECPM = "$adEcpm";

    /**
     * 广告名称
     */
    public static final String AD_NAME = "$adName";

    /**
     * 广告描述
     */
    public static final String AD_DESC = "$adDesc";

    /**
     * 广告图标
     */
    public static final String AD_ICON = "$adIcon";

    /**
     * 快应用链接
     */
    public static final String AD_QUICK_APP = "$adQuickApp";

    /**
     * H5链接
     */
    public static final String AD_H5 = "$adH5";

    /**
     * 包名
     */
    public static final String AD_PACKAGE = "$adPackage";

    /**
     * 下载链接
     */
    public static final String AD_DOWNLOAD_URL = "$adDownloadUrl";

    /**
     * 跳转链接
     */
    public static final String AD_DEEP_LINK = "$adDeepLink";

    /**
     * 版本信息
     */
    public static final String AD_VERSION = "$adVersion";

    /**
     * 厂商信息
     */
    public static final String AD_DEVELOPER = "$adDeveloper";

    private final String event;
    private final Map<String, Object> properties;

    /**
     * Keeps the caller's map reference as-is, without a copy.
     */
    public AdEventImpl(String event, Map<String, Object> properties) {
        this.event = event;
        this.properties = properties;
    }

    /**
     * Error and risk events are queued in the database as TYPE_AD_ERROR. All other ad events are
     * reported immediately as TYPE_AD after policy grant. A null event name falls into the
     * immediate branch, because Objects.equals accepts null.
     */
    public void report() {
        if (Objects.equals(event, "$ad_sdk_error") || Objects.equals(event, "$ad_sdk_risk")) {
            EventBean eventBean = PrisaviaAnalyticsImpl.createEventBean(event, properties, PrisaviaAnalyticsImpl.TYPE_AD_ERROR);
            PrisaviaAnalyticsImpl.getInstance().trackEvent(eventBean);
        } else {
            EventBean eventBean = PrisaviaAnalyticsImpl.createEventBean(event, properties, PrisaviaAnalyticsImpl.TYPE_AD);
            PrisaviaAnalyticsImpl.getInstance().trackImmediateEvent(eventBean);
        }
    }
}
