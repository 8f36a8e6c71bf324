package com.prisavia.logging;

import android.util.Log;

public class PrisaviaLog {
    private static boolean LogEnable;

    public static void v(String TAG, String format, Object... args) {
        if (LogEnable)
            Log.v(TAG, String.format(format, args));
    }

    public static void v(String TAG, String format, Throwable tr, Object... args) {
        if (LogEnable)
            Log.v(TAG, String.format(format, args), tr);
    }

    public static void v(String TAG, String msg) {
        if (LogEnable)
            Log.v(TAG, msg);
    }

    public static void v(String TAG, String msg, Throwable tr) {
        if (LogEnable)
            Log.v(TAG, msg, tr);
    }


    public static void i(String TAG, String format, Object... args) {
        if (LogEnable)
            Log.i(TAG, String.format(format, args));
    }

    public static void i(String TAG, String format, Throwable tr, Object... args) {
        if (LogEnable)
            Log.i(TAG, String.format(format, args), tr);
    }

    public static void i(String TAG, String msg) {
        if (LogEnable)
            Log.i(TAG, msg);
    }

    public static void i(String TAG, String msg, Throwable tr) {
        if (LogEnable)
            Log.i(TAG, msg, tr);
    }


    public static void d(String TAG, String format, Object... args) {
        if (LogEnable)
            d(TAG, String.format(format, args));
    }

    public static void d(String TAG, String format, Throwable tr, Object... args) {
        if (LogEnable)
            d(TAG, String.format(format, args), tr);
    }

    public static void d(String TAG, String msg) {
        if (LogEnable)
            Log.d(TAG, msg);
    }

    public static void d(String TAG, String msg, Throwable tr) {
        if (LogEnable)
            Log.d(TAG, msg, tr);
    }


    public static void w(String TAG, String format, Object... args) {
        if (LogEnable)
            Log.w(TAG, String.format(format, args));
    }

    public static void w(String TAG, String format, Throwable tr, Object... args) {
        if (LogEnable)
            Log.w(TAG, String.format(format, args), tr);
    }

    public static void w(String TAG, String msg) {
        if (LogEnable)
            Log.w(TAG, msg);
    }

    public static void w(String TAG, String msg, Throwable tr) {
        if (LogEnable)
            Log.w(TAG, msg, tr);
    }


    public static void e(String TAG, String format, Object... args) {
        if (LogEnable)
            Log.e(TAG, String.format(format, args));
    }

    public static void e(String TAG, String format, Throwable tr, Object... args) {
        if (LogEnable)
            Log.e(TAG, String.format(format, args), tr);
    }

    public static void e(String TAG, String msg) {
        if (LogEnable)
            Log.e(TAG, msg);
    }

    public static void e(String TAG, String msg, Throwable tr) {
        if (LogEnable)
            Log.e(TAG, msg, tr);
    }

    public static void wtf(String TAG, String format, Object... args) {
        if (LogEnable)
            Log.wtf(TAG, String.format(format, args));
    }

    public static void wtf(String TAG, String format, Throwable tr, Object... args) {
        if (LogEnable)
            Log.wtf(TAG, String.format(format, args), tr);
    }

    public static void wtf(String TAG, String msg) {
        if (LogEnable)
            Log.wtf(TAG, msg);
    }

    public static void wtf(String TAG, String msg, Throwable tr) {
        if (LogEnable)
            Log.wtf(TAG, msg, tr);
    }

    public static void logEnable(boolean debug) {
        LogEnable = debug;
    }
}
