package com.netease.htprotect;

/**
 * STAND-IN for the init callback of NetEase YiDun's protection SDK.
 */
public interface HTPCallback {

    void onReceive(int code, String msg);
}
