/*
 * Handles analytics calls from the game script. Only the method "event" is accepted: its JSON
 * params are parsed into an event id and a property map, the pair is forwarded to two tracking
 * back ends in turn, and an empty success response is returned. Every other method name gets an
 * illegal-method error.
 */
package com.prisavia.cocos.bridge.core.domain.analytics;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.analytics.PrisaviaAnalytics;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.core.domain.BaseDomain;
import com.prisavia.cocos.bridge.core.domain.analytics.data.AnalyticsEventParam;
import com.prisavia.cocos.bridge.core.util.GsonUtil;
import com.prisavia.logging.PrisaviaLog;
import com.prisavia.sdk.gravity_engine.GravityEngine;

import java.util.Objects;

public class AnalyticsDomain extends BaseDomain {

    @Override
    public PrisaviaCocosResponse execute(String method, String params) {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, getClass().getSimpleName() + " execute(" + method + ", " + params + ")");

        // Objects.equals keeps a null method from throwing, so null falls through to the
        // illegal-method error below.
        if (Objects.equals(method, "event")) {
            try {
                AnalyticsEventParam analyticsEventParam = GsonUtil.fromJson(params, AnalyticsEventParam.class);
                if (analyticsEventParam == null) {
                    PrisaviaLog.e(PrisaviaCocosBridge.TAG, "params error, params: " + params);
                    return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_PARAMS, "params error, params: " + params);
                }
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "trackEvent: " + analyticsEventParam);
                // Both trackers get the same id and map. They run inside the try, so an exception
                // from either one, not only from parsing, comes back as a params error, and the
                // second call is skipped if the first throws.
                PrisaviaAnalytics.getInstance().trackEvent(analyticsEventParam.getEventId(), analyticsEventParam.getProps());
                GravityEngine.track(analyticsEventParam.getEventId(), analyticsEventParam.getProps());
                return PrisaviaCocosResponse.buildSuccess(null);
            } catch (Exception e) {
                PrisaviaLog.e(PrisaviaCocosBridge.TAG, "params error, params: " + params);
                return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_PARAMS, "params error, params: " + params);
            }
        }

        PrisaviaLog.e(PrisaviaCocosBridge.TAG, "Illegal method: " + method);
        return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "Illegal method: " + method);
    }

}
