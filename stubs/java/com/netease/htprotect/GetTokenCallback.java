package com.netease.htprotect;

/**
 * STAND-IN for the token callback of NetEase YiDun's protection SDK.
 */
public interface GetTokenCallback {

    void onResult(AntiCheatResult result);
}
