/*
 * Answers initialize with an immediate success carrying click_company natural. Each tracked call
 * is kept as its name, a space and a JSON array of its arguments, in one static list shared by all
 * instances, and is printed when the config is in DEBUG mode.
 */
package cn.gravity.android;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for Gravity Engine's SDK (a vendor SDK that cannot be had here). initialize registers
 * the user and answers its attribution on success: with no ad click behind this install, the
 * click company is "natural". Each tracked event is logged (in debug mode) and kept, as the SDK
 * queues events for its server.
 */
public class GravityEngineSDK {

    private static final List<String> events = new CopyOnWriteArrayList<>();

    private final GEConfig config;

    private GravityEngineSDK(GEConfig config) {
        this.config = config;
    }

    public static GravityEngineSDK setupAndStart(GEConfig config) {
        if (config.accessToken == null || config.accessToken.isEmpty()) {
            throw new IllegalArgumentException("access token is empty");
        }
        return new GravityEngineSDK(config);
    }

    /** The events tracked so far, each as "name args...". */
    public static List<String> events() {
        return Collections.unmodifiableList(events);
    }

    public void initialize(String accessToken, String clientId, String name, String channel,
                           InitializeCallback callback, boolean enableSyncAttribution) {
        try {
            JSONObject response = new JSONObject()
                    .put("client_id", clientId)
                    .put("channel", channel)
                    .put("click_company", "natural");
            callback.onSuccess(response, new JSONObject());
        } catch (Exception e) {
            callback.onFailed(e.getMessage(), null);
        }
    }

    private void record(String event, Object... args) {
        String line = event + " " + new JSONArray(java.util.Arrays.asList(args));
        events.add(line);
        if (config.mode == GEConfig.ModeEnum.DEBUG) {
            System.out.println("GravityEngine stand-in: " + line);
        }
    }

    public void trackPayEvent(int amount, String currency, String orderId, String desc, String payment) {
        record("$PayEvent", amount, currency, orderId, desc, payment);
    }

    public void trackWithdrawEvent(int amount, String currency, String orderId, String desc, String payment) {
        record("$WithdrawEvent", amount, currency, orderId, desc, payment);
    }

    public void track(String eventName, JSONObject properties) {
        record(eventName, properties);
    }

    public void timeEvent(String eventName) {
        record("timeEvent", eventName);
    }

    public void trackAdLoadEvent(String unionType, String placementId, String sourceId, String adType, String adnType) {
        record("$AdLoad", unionType, placementId, sourceId, adType, adnType);
    }

    public void trackAdShowEvent(String unionType, String placementId, String sourceId, String adType, String adnType,
                                 float ecpm) {
        record("$AdShow", unionType, placementId, sourceId, adType, adnType, ecpm);
    }

    public void trackAdClickEvent(String unionType, String placementId, String sourceId, String adType, String adnType,
                                  float ecpm) {
        record("$AdClick", unionType, placementId, sourceId, adType, adnType, ecpm);
    }

    public void trackAdPlayStartEvent(String unionType, String placementId, String sourceId, String adType,
                                      String adnType, float ecpm) {
        record("$AdPlayStart", unionType, placementId, sourceId, adType, adnType, ecpm);
    }

    public void trackAdPlayEndEvent(String unionType, String placementId, String sourceId, String adType,
                                    String adnType, float ecpm, int duration, boolean isPlayOver) {
        record("$AdPlayEnd", unionType, placementId, sourceId, adType, adnType, ecpm, duration, isPlayOver);
    }
}
