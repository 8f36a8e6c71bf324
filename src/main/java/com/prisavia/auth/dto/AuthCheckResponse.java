/*
 * Gson model for an auth check response: device channels, login info and the auth token, each
 * mapped from the JSON key on its field.
 */
package com.prisavia.auth.dto;

import com.google.gson.annotations.SerializedName;

public class AuthCheckResponse {

    @SerializedName("device")
    private DeviceInfo deviceInfo;

    // 登录信息
    @SerializedName("ssidInfo")
    private LoginInfo loginInfo;

    @SerializedName("authToken")
    private String token;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public String getToken() {
        return token;
    }
}
