package com.prisavia.analytics.core;

import android.os.SystemClock;
import android.text.TextUtils;

import com.prisavia.analytics.AdEvent;
import com.prisavia.analytics.PrisaviaAnalytics;
import com.prisavia.analytics.core.ad.AdEventImpl;
import com.prisavia.analytics.core.lifecycle.AnalyticsActivityLifecycleCallback;
import com.prisavia.analytics.core.report.EventReportHandler;
import com.prisavia.analytics.core.report.db.EventBean;
import com.prisavia.analytics.core.report.db.EventDatabaseHelper;
import com.prisavia.analytics.utils.GsonHolder;
import com.prisavia.analytics.utils.Maps;
import com.prisavia.central.PrisaviaCentralParams;
import com.prisavia.compliance.PrisaviaCompliance;
import com.prisavia.logging.PrisaviaLog;
import com.prisavia.network.PrisaviaNetworkClient;
import com.prisavia.network.converter.gson.GsonConverterFactory;
import com.prisavia.network.interceptor.crypto.PrisaviaCryptoInterceptor;
import com.prisavia.ntp.PrisaviaNtp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class PrisaviaAnalyticsImpl implements PrisaviaAnalytics {

    private static final String TAG = "PrisaviaAnalytics";

    /**
     * Stored as the EventBean event type: plain events use 0, ad events use 1, and
     * "$ad_sdk_error"/"$ad_sdk_risk" use 2.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_AD = 1;
    public static final int TYPE_AD_ERROR = 2;

    private volatile EventDatabaseHelper databaseHelper;

    private volatile EventReportHandler eventReportHandler;

    /**
     * After the first init() this makes later calls no-ops, so the network client and report
     * handler are built only once.
     */
    private volatile boolean isInit = false;

    private static class Holder {
        private static final PrisaviaAnalyticsImpl INSTANCE = new PrisaviaAnalyticsImpl();
    }

    private PrisaviaAnalyticsImpl() {
        // databaseHelper and eventReportHandler stay null until this listener runs init(). Every
        // path that uses them is therefore also routed through registerParamsInitListener.
        PrisaviaCentralParams.registerParamsInitListener(this::init);
    }

    public static PrisaviaAnalyticsImpl getInstance() {
        return Holder.INSTANCE;
    }

    private void init() {
        if (isInit) {
            return;
        }
        isInit = true;

        ExecutorService executorService = PrisaviaCentralParams.getExecutorService();

        PrisaviaNetworkClient networkClient = new PrisaviaNetworkClient.Builder()
            .executorService(executorService)
            .addConverterFactory(GsonConverterFactory.create(GsonHolder.getGson()))
            .addInterceptor(new PrisaviaCryptoInterceptor.Builder()
                .setEnable(PrisaviaCentralParams.enableCrypto())
                .appKey(PrisaviaCentralParams.getAppKey())
                .setCryptoVersion(PrisaviaCryptoInterceptor.Version.V1).build())
            .debug(PrisaviaCentralParams.isDebug(), TAG)
            .build();

        databaseHelper = EventDatabaseHelper.getInstance();
        eventReportHandler = EventReportHandler.getInstance(networkClient, databaseHelper);

        // Uploading starts only after the policy is granted. Events queued with trackEvent are
        // still written to the database before that.
        PrisaviaCompliance.addPolicyGrantListener(isGranted -> {
            if (isGranted) {
                eventReportHandler.start();
            }
        });
    }

    @Override
    public void trackEvent(String event) {
        if (TextUtils.isEmpty(event)) {
            PrisaviaLog.e(TAG, "trackEvent: event is empty");
            return;
        }
        trackEvent(event, null);
    }

    @Override
    public void trackEvent(String event, Map<String, Object> params) {
        if (TextUtils.isEmpty(event)) {
            PrisaviaLog.e(TAG, "trackEvent: event is empty");
            return;
        }
        EventBean eventBean = createEventBean(event, params);
        trackEvent(eventBean);
    }

    @Override
    public void trackPay(String itemName, String orderNo, String currency, int priceCent, String payMethod) {
        // Zero or negative prices are rejected. The price is in cents, so 9.99 CNY is passed as
        // 999.
        if (TextUtils.isEmpty(itemName) ||
                TextUtils.isEmpty(orderNo) ||
                TextUtils.isEmpty(currency) ||
                priceCent <= 0 ||
                TextUtils.isEmpty(payMethod)) {
            PrisaviaLog.e(TAG, "trackPay: params is invalid");
            return;
        }
        Map<String, Object> map = Maps.of("$pitem", itemName, "$pmon", orderNo, "$pcur", currency, "$pamt", priceCent, "$pmtd", payMethod);
        EventBean eventBean = createEventBean("$payment", map);
        // Payments skip the database queue and are reported directly, but only once the policy is
        // granted.
        trackImmediateEvent(eventBean);
    }

    @Override
    public void trackPageShow(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            PrisaviaLog.e(TAG, "trackPageShow: pageName is empty");
            return;
        }
        EventBean eventBean = createEventBean("$page_show", Maps.of("$page", pageName));
        trackEvent(eventBean);
    }

    @Override
    public void trackPageHide(String pageName, int putMillis) {
        // A zero or negative duration drops the event.
        if (TextUtils.isEmpty(pageName) || putMillis <= 0) {
            PrisaviaLog.e(TAG, "trackPageHide: params is invalid");
            return;
        }
        // As in trackPageShow, the timestamps are read at call time.
        EventBean eventBean = createEventBean("$page_hide", Maps.of("$page", pageName, "$put", putMillis));
        PrisaviaCentralParams.registerParamsInitListener(() -> {
                    databaseHelper.insert(eventBean);
                }

        );
    }

    @Override
    public void trackAdEvent(AdEvent event) {
        // AdEvent implementations other than AdEventImpl are silently ignored.
        if (event instanceof AdEventImpl) {
            AdEventImpl adEventImpl = (AdEventImpl) event;
            adEventImpl.report();
        }
    }

    /**
     * 保存事件到数据库，稍后上报
     */
    public void trackEvent(EventBean eventBean) {
        // Deferred because databaseHelper is set only in init(). The stored event is uploaded
        // later by the report handler.
        PrisaviaCentralParams.registerParamsInitListener(() -> databaseHelper.insert(eventBean));
    }

    /**
     * 立即上报
     *
     * @param eventBean 事件信息
     */
    public void trackImmediateEvent(EventBean eventBean) {
        // Needs both params init and a granted policy. This path does not insert into the database
        // itself.
        PrisaviaCentralParams.registerParamsInitListener(() -> {
            PrisaviaCompliance.addPolicyGrantListener(isGranted -> {
                if (isGranted) {
                    eventReportHandler.reportEvent(eventBean);
                }
            });
        });
    }

    public static EventBean createEventBean(String event, Map<String, Object> properties) {
        // Uses type 0, TYPE_NORMAL.
        return createEventBean(event, properties, TYPE_NORMAL);
    }

    /**
     * Null properties give an EventBean with null properties. The NTP time, wall-clock time and
     * elapsed realtime since boot are all captured here.
     */
    public static EventBean createEventBean(String event, Map<String, Object> properties, int eventType) {
        JsonObject jsonObject = null;
        if (properties != null) {
            JsonElement jsonElement = GsonHolder.getGson().toJsonTree(properties);
            jsonObject = jsonElement.getAsJsonObject();
        }
        return new EventBean.Builder()
                .setLaunchId(AnalyticsActivityLifecycleCallback.getLaunchId())
                .setSessionId(AnalyticsActivityLifecycleCallback.getSessionId())
                .setEvent(event)
                .setProperties(jsonObject)
                .setNtpTime(PrisaviaNtp.now())
                .setLocalTime(System.currentTimeMillis())
                .setElapsedTime(SystemClock.elapsedRealtime())
                .setEventType(eventType)
                .build();
    }
}
