package com.netease.htprotect;

/**
 * STAND-IN for NetEase YiDun's protection SDK options (a vendor AAR that cannot be had here).
 */
public class HTProtectConfig {

    String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
