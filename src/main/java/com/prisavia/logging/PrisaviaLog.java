/*
 * Wraps android.util.Log behind one static switch: every method checks logEnabled first and drops
 * the message while it is false, which is its state until logEnable(true) is called. Each level
 * has a plain form and a String.format form, each with or without a Throwable. Formatting runs
 * only after the check passes, so disabled logging also skips the formatting cost.
 */
package com.prisavia.logging;

import android.util.Log;

public class PrisaviaLog {
    /**
     * Starts false and is shared by all overloads, so nothing is written before logEnable is
     * called.
     */
    private static boolean logEnabled;

    /**
     * A call with only a tag and one string binds to the plain overload, not this one, so v(tag,
     * "100%") is logged as is; only calls with extra arguments reach String.format, which throws
     * on a malformed pattern.
     */
    public static void v(String TAG, String format, Object... args) {
        if (logEnabled)
            Log.v(TAG, String.format(format, args));
    }

    /**
     * Chosen over the Object... overload when the third argument is a Throwable, because the more
     * specific varargs signature wins; v(tag, "id %d", ex, 7) logs "id 7" with ex's stack trace.
     */
    public static void v(String TAG, String format, Throwable tr, Object... args) {
        if (logEnabled)
            Log.v(TAG, String.format(format, args), tr);
    }

    public static void v(String TAG, String msg) {
        if (logEnabled)
            Log.v(TAG, msg);
    }

    public static void v(String TAG, String msg, Throwable tr) {
        if (logEnabled)
            Log.v(TAG, msg, tr);
    }


    public static void i(String TAG, String format, Object... args) {
        if (logEnabled)
            Log.i(TAG, String.format(format, args));
    }

    public static void i(String TAG, String format, Throwable tr, Object... args) {
        if (logEnabled)
            Log.i(TAG, String.format(format, args), tr);
    }

    public static void i(String TAG, String msg) {
        if (logEnabled)
            Log.i(TAG, msg);
    }

    public static void i(String TAG, String msg, Throwable tr) {
        if (logEnabled)
            Log.i(TAG, msg, tr);
    }


    /**
     * Unlike the other levels, these format overloads route through the plain d overloads, which
     * check logEnabled again before calling Log.d.
     */
    public static void d(String TAG, String format, Object... args) {
        if (logEnabled)
            d(TAG, String.format(format, args));
    }

    public static void d(String TAG, String format, Throwable tr, Object... args) {
        if (logEnabled)
            d(TAG, String.format(format, args), tr);
    }

    public static void d(String TAG, String msg) {
        if (logEnabled)
            Log.d(TAG, msg);
    }

    public static void d(String TAG, String msg, Throwable tr) {
        if (logEnabled)
            Log.d(TAG, msg, tr);
    }


    public static void w(String TAG, String format, Object... args) {
        if (logEnabled)
            Log.w(TAG, String.format(format, args));
    }

    public static void w(String TAG, String format, Throwable tr, Object... args) {
        if (logEnabled)
            Log.w(TAG, String.format(format, args), tr);
    }

    public static void w(String TAG, String msg) {
        if (logEnabled)
            Log.w(TAG, msg);
    }

    public static void w(String TAG, String msg, Throwable tr) {
        if (logEnabled)
            Log.w(TAG, msg, tr);
    }


    public static void e(String TAG, String format, Object... args) {
        if (logEnabled)
            Log.e(TAG, String.format(format, args));
    }

    public static void e(String TAG, String format, Throwable tr, Object... args) {
        if (logEnabled)
            Log.e(TAG, String.format(format, args), tr);
    }

    public static void e(String TAG, String msg) {
        if (logEnabled)
            Log.e(TAG, msg);
    }

    public static void e(String TAG, String msg, Throwable tr) {
        if (logEnabled)
            Log.e(TAG, msg, tr);
    }

    /**
     * Log.wtf reports conditions that should never happen, and depending on system settings
     * Android may end the process.
     */
    public static void wtf(String TAG, String format, Object... args) {
        if (logEnabled)
            Log.wtf(TAG, String.format(format, args));
    }

    public static void wtf(String TAG, String format, Throwable tr, Object... args) {
        if (logEnabled)
            Log.wtf(TAG, String.format(format, args), tr);
    }

    public static void wtf(String TAG, String msg) {
        if (logEnabled)
            Log.wtf(TAG, msg);
    }

    public static void wtf(String TAG, String msg, Throwable tr) {
        if (logEnabled)
            Log.wtf(TAG, msg, tr);
    }

    /**
     * Sets the flag that every method reads; passing false silences all levels, wtf included.
     */
    public static void logEnable(boolean debug) {
        logEnabled = debug;
    }
}
