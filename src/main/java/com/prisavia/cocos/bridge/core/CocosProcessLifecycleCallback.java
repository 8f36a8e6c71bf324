/*
 * Reacts to the whole app moving to the foreground by showing a splash ad through SplashDomain,
 * unless a skip was requested beforehand through doNotShowNextSplash. The bridge's init registers
 * the single shared instance with ActivityManager. The other process callbacks only log.
 */
package com.prisavia.cocos.bridge.core;

import android.app.Activity;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.core.domain.ad.SplashDomain;
import com.prisavia.logging.PrisaviaLog;
import com.prisavia.utils.android.ActivityManager;
import com.cocos.lib.CocosActivity;

/**
 * 进出后台监听
 */
public class CocosProcessLifecycleCallback implements ActivityManager.ProcessLifecycleListener {

    /**
     * Volatile so that a request set from one thread is seen by the callback running on another.
     */
    private volatile boolean skipSplash = false;

    public static CocosProcessLifecycleCallback getInstance() {
        return CocosProcessLifecycleCallback.Holder.INSTANCE;
    }
    @Override
    public void onProcessStarted() {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onProcessStarted");
        // 已请求跳过本次开屏
        if (skipSplash) {
            PrisaviaLog.d(PrisaviaCocosBridge.TAG, "skipSplash: " + skipSplash);
            // Clearing the flag makes the skip one-shot: several doNotShowNextSplash calls before
            // one start still skip only that start, and the following start shows the splash
            // again.
            skipSplash = false;
        } else {
            // 仅在前台Activity为CocosActivity时展示开屏
            final Activity topActivity = ActivityManager.getTopActivity();
            // A null top activity also fails this check, so nothing is shown.
            if (topActivity instanceof CocosActivity) {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "showSplash");
                SplashDomain.getInstance().showSplash(SplashDomain.getInstance().getSplashAdFuncId(), null);
            } else {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "skip showSplash, top activity is not CocosActivity, current: " + topActivity);
            }
        }
    }

    @Override
    public void onProcessResumed() {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onProcessResumed");
    }

    @Override
    public void onProcessPaused() {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onProcessPaused");
    }

    @Override
    public void onProcessStopped() {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, "onProcessStopped");
    }

    public void doNotShowNextSplash() {
        this.skipSplash = true;
    }

    private static class Holder {
        private static final CocosProcessLifecycleCallback INSTANCE = new CocosProcessLifecycleCallback();
    }


}
