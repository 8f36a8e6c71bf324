/*
 * Request body base that adds a platform tag, app and device identifiers, channel, location and
 * user agent fields to the app key and token of its superclasses. Values are gathered once in the
 * constructor, mostly from PrisaviaCompliance.getDevices and PrisaviaCentralParams, and Gson
 * writes them under the JSON name on each field. SendSMSRequest and SMSLoginRequest extend it, so
 * each SMS call sends this whole set.
 */
package com.prisavia.auth.dto;

import com.prisavia.central.PrisaviaCentralParams;
import com.prisavia.compliance.PrisaviaCompliance;
import com.google.gson.annotations.SerializedName;

public class CommonRequest extends AuthTokenRequest {

    /**
     * Set to the constant 1 in the constructor, next to os fixed to "android".
     */
    @SerializedName("appPlatform")
    private final int appPlatform;

    /** 操作系统 */
    @SerializedName("os")
    private final String os;

    @SerializedName("packageName")
    private final String packageName;

    /** 安卓移动安全联盟ID */
    @SerializedName("oaid")
    private final String oaid;

    /** 谷歌广告ID */
    @SerializedName("aaid")
    private final String aaid;

    /** 安卓ID */
    @SerializedName("androidId")
    private final String androidId;

    /** 国际移动设备识别码 */
    @SerializedName("imei")
    private final String imei;

    @SerializedName("appVersionName")
    private final String appVersionName;

    @SerializedName("appVersionCode")
    private final int appVersionCode;

    @SerializedName("channelName")
    private final String channelName;

    @SerializedName("brand")
    private final String brand;

    @SerializedName("model")
    private final String model;

    /** 系统版本 */
    @SerializedName("osVersion")
    private final String osVersion;

    @SerializedName("simImei0")
    private final String simImei0;

    @SerializedName("simImei1")
    private final String simImei1;

    /** MAC */
    @SerializedName("mac")
    private final String mac;

    @SerializedName("wifiName")
    private final String wifiName;

    @SerializedName("locLat")
    private double locLat;

    @SerializedName("locLng")
    private double locLng;

    @SerializedName("region")
    private String region;

    @SerializedName("city")
    private String city;

    @SerializedName("country")
    private String country;

    @SerializedName("userAgent")
    private String userAgent;

    /**
     * tgPlatform and appId come from PrisaviaCentralParams rather than from the device query.
     */
    @SerializedName("tgPlatform")
    private int tgPlatform;

    @SerializedName("appId")
    private int appId;

    /**
     * Superclass constructors run first, so the app key and auth token are captured before these
     * fields. Every getDevices call happens here, so a request reflects device state at the moment
     * it is built, not when it is sent.
     */
    public CommonRequest() {
        appPlatform = 1;
        os = "android";
        packageName = PrisaviaCompliance.getDevices().getPackageName();
        oaid = PrisaviaCompliance.getDevices().getMdidOAID();
        aaid = PrisaviaCompliance.getDevices().getGoogleAAID();
        androidId = PrisaviaCompliance.getDevices().getAndroidId();
        imei = PrisaviaCompliance.getDevices().getIMEI();
        appVersionName = PrisaviaCompliance.getDevices().getVersionName();
        appVersionCode = PrisaviaCompliance.getDevices().getVersionCode();
        channelName = PrisaviaCentralParams.getChannel();
        brand = PrisaviaCompliance.getDevices().getBrand();
        model = PrisaviaCompliance.getDevices().getModel();
        // The OS version is stored as text, converted with String.valueOf.
        osVersion = String.valueOf(PrisaviaCompliance.getDevices().getOSVersion());
        simImei0 = PrisaviaCompliance.getDevices().getSimIMEI0();
        simImei1 = PrisaviaCompliance.getDevices().getSimIMEI1();
        mac = PrisaviaCompliance.getDevices().getMac();
        wifiName = PrisaviaCompliance.getDevices().getSSID();
        city = PrisaviaCompliance.getDevices().getCity();
        country = PrisaviaCompliance.getDevices().getCountry();
        userAgent = PrisaviaCompliance.getDevices().getUA();
        tgPlatform = PrisaviaCentralParams.getTgPlatform();
        appId = PrisaviaCentralParams.getAppId();
    }

}
