package com.prisavia.utils.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
