package com.bytedance.sdk.openadsdk;

/**
 * STAND-IN for the ad network SDK's error.
 */
public class CSJAdError {

    private final int code;
    private final String msg;

    CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
