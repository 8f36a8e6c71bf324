/*
 * Builds the batch body for uploading tracked events. create wraps a list of PrisaviaEvent objects
 * with the app key, a fixed "android" os tag, a caller-given timestamp and a map of device and app
 * properties. Gson then serializes the result under the short keys.
 */
package com.prisavia.analytics.dto;

import com.prisavia.central.PrisaviaCentralParams;
import com.prisavia.compliance.PrisaviaCompliance;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrisaviaEventRequest {
    @SerializedName("ak")
    private final String appKey;

    @SerializedName("di")
    private String deviceId;

    @SerializedName("os")
    private final String os;

    @SerializedName("es")
    private List<PrisaviaEvent> events;

    @SerializedName("cp")
    private Map<String, Object> commonProperties;

    @SerializedName("ft")
    private long timestamp;

    /**
     * Private so that instances come only from create; the app key is read from
     * PrisaviaCentralParams when the object is built.
     */
    private PrisaviaEventRequest() {
        appKey = PrisaviaCentralParams.getAppKey();
        os = "android";
    }

    /**
     * The events list is stored as given, not copied, so later changes the caller makes to that
     * list show up in this request.
     */
    public static PrisaviaEventRequest create(List<PrisaviaEvent> events, long timestamp) {
        PrisaviaEventRequest request = new PrisaviaEventRequest();
        request.events = events;
        request.timestamp = timestamp;
        request.commonProperties = createCommonProperties();
        return request;
    }

    /**
     * Reads every device and app value again on each call, so each request carries the values
     * current when it is built. The map holds 15 entries, each keyed by a "$"-prefixed name.
     */
    private static Map<String, Object> createCommonProperties() {
        HashMap<String, Object> properties = new HashMap<>(15);
        properties.put("$pkg", PrisaviaCompliance.getDevices().getPackageName());
        properties.put("$aplf", 1); // android 使用 1
        properties.put("$chnl", PrisaviaCentralParams.getChannel());
        properties.put("$aver", PrisaviaCompliance.getDevices().getVersionName());
        properties.put("$avec", PrisaviaCompliance.getDevices().getVersionCode());
        properties.put("$oaid", PrisaviaCompliance.getDevices().getMdidOAID());
        properties.put("$aaid", PrisaviaCompliance.getDevices().getGoogleAAID());
        properties.put("$anid", PrisaviaCompliance.getDevices().getAndroidId());
        properties.put("$imei", PrisaviaCompliance.getDevices().getIMEI());
        properties.put("$brnd", PrisaviaCompliance.getDevices().getBrand());
        properties.put("$modl", PrisaviaCompliance.getDevices().getModel());
        properties.put("$osv", PrisaviaCompliance.getDevices().getOSVersion());
        properties.put("$city", PrisaviaCompliance.getDevices().getCity());
        properties.put("$ctry", PrisaviaCompliance.getDevices().getCountryIso());
        properties.put("$tplf", PrisaviaCentralParams.getTgPlatform());
        return properties;
    }
}
