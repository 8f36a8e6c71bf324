/*
 * Auth result built by the token check; besides the login flag and token passed to AuthResult, it
 * carries the ssid, device id and user id from the server reply.
 */
package com.prisavia.auth;

public class AuthDetailResult extends AuthResult {
    final String ssid;
    final String deviceId;
    final String uid;

    public AuthDetailResult(boolean isLogin, String token, String ssid, String deviceId, String uid) {
        super(isLogin, token);
        this.ssid = ssid;
        this.deviceId = deviceId;
        this.uid = uid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUid() {
        return uid;
    }
}
