package com.prisavia.ntp;

public interface PrisaviaNtpClient {

    /**
     * The NTP time in epoch milliseconds, or 0 while not synced.
     */
    long now();

    boolean isReady();

    boolean hasFailed();

    /**
     * Starts a new sync unless one is running.
     */
    void resync();
}
