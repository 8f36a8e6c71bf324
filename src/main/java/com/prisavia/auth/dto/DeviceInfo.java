/*
 * Gson model of the device block in AuthCheckResponse, holding the channel recorded at
 * registration and the current channel.
 */
package com.prisavia.auth.dto;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    // 注册渠道
    @SerializedName("regChannel")
    private String registerChannel;

    // 当前渠道
    @SerializedName("curChannel")
    private String currentChannel;

    public String getRegisterChannel() {
        return registerChannel;
    }

    public String getCurrentChannel() {
        return currentChannel;
    }
}
