/*
 * Gson model of the ssidInfo block in AuthCheckResponse: device id, ssid, user id and an integer
 * login status, read only through getters and filled by Gson.
 */
package com.prisavia.auth.dto;

import com.google.gson.annotations.SerializedName;

public class LoginInfo {

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("ssid")
    private String ssid;

    @SerializedName("userId")
    private String userId;

    // 登录状态
    @SerializedName("loginStatus")
    private int loginStatus;

    public String getDeviceId() {
        return deviceId;
    }

    public String getSsid() {
        return ssid;
    }

    public String getUserId() {
        return userId;
    }

    public int getLoginStatus() {
        return loginStatus;
    }
}
