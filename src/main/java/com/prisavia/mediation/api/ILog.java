package com.prisavia.mediation.api;

/**
 * A log sink the game can hand to PrisaviaAdSdk.setLogImpl to receive the SDK's log lines.
 */
public interface ILog {

    void d(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
