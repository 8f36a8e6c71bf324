/*
 * Routes the mediation module's log lines to an ILog set at runtime, or to PrisaviaLog when none
 * is set. Each call reads the field once, so a concurrent setLog cannot switch sinks partway
 * through a call.
 */
package com.prisavia.mediation.util;

import com.prisavia.logging.PrisaviaLog;
import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.api.ILog;

/**
 * The mediation module's log: to the ILog the game set, else to PrisaviaLog (debug-gated).
 */
public final class AdLog {

    /**
     * Volatile, so a log set from one thread is seen by calls on any other.
     */
    private static volatile ILog log;

    public static void setLog(ILog log) {
        AdLog.log = log;
    }

    public static void d(String tag, String msg) {
        ILog log = AdLog.log;
        if (log != null) {
            log.d(tag, msg);
        } else {
            PrisaviaLog.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, (Throwable) null);
    }

    public static void e(String tag, String msg, AdError error) {
        // The AdError is appended to the message as text, and no Throwable is passed, so no stack
        // trace is printed.
        e(tag, msg + error, (Throwable) null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        ILog log = AdLog.log;
        if (log != null) {
            log.e(tag, msg, tr);
        } else {
            PrisaviaLog.e(tag, msg, tr);
        }
    }
}
