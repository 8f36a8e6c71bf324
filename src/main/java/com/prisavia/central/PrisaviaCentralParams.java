/*
 * Holds the process-wide IPrisaviaCentralParams published by PrisaviaCentral.init and exposes its
 * values as static getters. Only the first non-null init is kept. That init also sets up
 * ContextUtil with the application context and runs the listeners registered before it. Every
 * getter except getContext throws IllegalStateException until init has run;
 * registerParamsInitListener lets a caller wait for init instead.
 */
package com.prisavia.central;

import android.app.Application;
import android.content.Context;

import com.prisavia.utils.android.ContextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class PrisaviaCentralParams {

    private static volatile PrisaviaCentralParams INSTANCE;

    private IPrisaviaCentralParams params;

    /**
     * Listeners queued before init; they are added and iterated only inside the class lock.
     */
    private final List<PrisaviaCentralParamsInitListener> initListeners = new ArrayList<>();

    private static PrisaviaCentralParams getInstance() {
        if (INSTANCE == null) {
            synchronized (PrisaviaCentralParams.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PrisaviaCentralParams();
                }
            }
        }
        return INSTANCE;
    }

    private PrisaviaCentralParams() {
    }

    /**
     * A null argument, or any call after the first, is ignored. The check is repeated inside the
     * lock, so of two concurrent calls only the first is kept. Listeners run on the calling thread
     * while the lock is held.
     */
    public static void init(IPrisaviaCentralParams params) {
        if (getInstance().params == null && params != null) {
            synchronized (PrisaviaCentralParams.class) {
                if (getInstance().params != null) {
                    return;
                }
                getInstance().params = params;
                ContextUtil.init((Application) params.getContext().getApplicationContext());
                for (PrisaviaCentralParamsInitListener listener : getInstance().initListeners) {
                    listener.onInit();
                }
            }
        }
    }

    /**
     * Does not check init; it reads ContextUtil, which init fills.
     */
    public static Context getContext() {
        return ContextUtil.getContext();
    }

    public static ExecutorService getExecutorService() {
        assertParamsInit();
        return getInstance().params.getExecutorService();
    }

    public static String getAppKey() {
        assertParamsInit();
        return getInstance().params.getAppKey();
    }

    public static int getAppId() {
        assertParamsInit();
        return getInstance().params.getAppId();
    }

    public static int getTgPlatform() {
        assertParamsInit();
        return getInstance().params.getTgPlatform();
    }

    public static String getChannel() {
        assertParamsInit();
        return getInstance().params.getChannel();
    }

    public static String getCentralServer() {
        assertParamsInit();
        return getInstance().params.getCentralServer();
    }

    public static boolean isDebug() {
        assertParamsInit();
        return getInstance().params.isDebug();
    }

    public static boolean enableCrypto() {
        assertParamsInit();
        return getInstance().params.enableCrypto();
    }

    /**
     * The unlocked read answers quickly once params is set. The locked re-read sees a value
     * written inside init's lock.
     */
    public static boolean isInit() {
        if (getInstance().params != null) {
            return true;
        }
        synchronized (PrisaviaCentralParams.class) {
            return getInstance().params != null;
        }
    }

    /**
     * A listener registered after init runs at once on the caller's thread, and one registered
     * before init runs later inside init. The re-check under the lock keeps a listener from being
     * queued after init has already walked the list.
     */
    public static void registerParamsInitListener(PrisaviaCentralParamsInitListener listener) {
        if (listener == null) {
            return;
        }
        if (isInit()) {
            listener.onInit();
        } else {
            synchronized (PrisaviaCentralParams.class) {
                if (isInit()) {
                    listener.onInit();
                } else {
                    getInstance().initListeners.add(listener);
                }
            }
        }
    }

    private static void assertParamsInit() {
        if (getInstance().params == null) {
            throw new IllegalStateException("PrisaviaCentralParams not initialized");
        }
    }


}
