package com.netease.htprotect;

/**
 * STAND-IN for the token result of NetEase YiDun's protection SDK.
 */
public class AntiCheatResult {

    public int code;
    public String token;
}
