package com.prisavia.sdk.ysdk;

import android.os.Looper;

/**
 * STAND-IN for the real-name verification SDK that the bridge's sdk.realname.start starts (no
 * line of the project names its vendor). init must run on the main thread and runs once; later
 * calls do nothing.
 */
public class YSDK {

    private static volatile boolean initialized;

    public static void init() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("YSDK.init must be called on the main thread");
        }
        if (!initialized) {
            initialized = true;
            System.out.println("YSDK stand-in: real-name verification started");
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
