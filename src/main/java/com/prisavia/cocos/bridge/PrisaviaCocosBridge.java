/*
 * Declares the interface through which Cocos calls into native code: init once with a Config, then
 * onCall dispatches by method name and returns a response.
 */
package com.prisavia.cocos.bridge;

import android.content.Context;

import com.prisavia.cocos.bridge.core.PrisaviaCocosBridgeImpl;

/**
 * Cocos与原生的Api调用桥梁
 */
public interface PrisaviaCocosBridge {

    String TAG = "PrisaviaCocosBridge";

    /**
     * Error codes count down from this base: -1001 for an unknown method, -1002 for bad
     * parameters, -1003 for a business failure.
     */
    int ERROR = -1000;

    /**
     * 方法调用不存在
     */
    int ERROR_ILLEGAL_METHOD = ERROR - 1;

    /**
     * 方法调用参数错误
     */
    int ERROR_ILLEGAL_PARAMS = ERROR - 2;

    /**
     * 业务错误
     */
    int ERROR_BUSINESS = ERROR - 3;



    static PrisaviaCocosBridge getInstance() {
        return PrisaviaCocosBridgeImpl.getInstance();
    }

    /**
     * 初始化SDK
     */
    void init(Context context, Config config);

    PrisaviaCocosResponse onCall(String method, String params);

}
