/*
 * Exposes one lazily created, process-wide NTP client through static calls and passes its ready
 * and failure events on to registered callbacks. The client field and the listener list are
 * guarded by the class lock, and any static call creates the client on first use. When a sync
 * fails, a resync is posted to the main thread five seconds later, and reSync cancels any such
 * pending post before acting.
 */
package com.prisavia.ntp;

import android.os.Handler;
import android.os.Looper;

import com.prisavia.ntp.util.ByteArrayUtils;
import com.prisavia.ntp.client.NtpClient;

import java.util.ArrayList;

public class PrisaviaNtp {

    private static volatile NtpClient client;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ArrayList<NtpSyncCallback> listeners = new ArrayList<>();

    public static void init() {
        getClient();
    }

    /**
     * 返回 毫秒时间戳
     * @return 标准的 毫秒时间戳
     */
    public static long now() {
        return getClient().now();
    }

    public static boolean isReady() {
        return getClient().isReady();
    }

    public static void reSync() {
        // Clears every pending post on this handler, which only ever holds the delayed reSync, so
        // repeated failures do not stack retries.
        mainHandler.removeCallbacksAndMessages(null);
        synchronized (PrisaviaNtp.class) {
            if (client == null) {
                getClient();
            } else {
                client.resync();
            }
        }
    }

    public static void registerTimeReadyListener(NtpSyncCallback listener) {
        synchronized (PrisaviaNtp.class) {
            if (client == null) {
                listeners.add(listener);
            } else {
                // A listener answered directly here is not added to the list, so it gets no later
                // events; queued listeners stay registered after each notification until they are
                // unregistered.
                if (client.isReady()) {
                    listener.onTimeReady();
                } else if (client.hasFailed()) {
                    listener.onFail(ByteArrayUtils.join(new byte[]{}, new byte[]{}));
                } else {
                    listeners.add(listener);
                }
            }
        }
    }

    public static void unregisterTimeReadyListener(NtpSyncCallback listener) {
        synchronized (PrisaviaNtp.class) {
            listeners.remove(listener);
        }
    }

    private static PrisaviaNtpClient getClient() {
        if (client == null) {
            synchronized (PrisaviaNtp.class) {
                if (client == null) {
                    client = new NtpClient(new NtpClient.NtpClientListener() {
                        @Override
                        public void onTimeReady() {
                            synchronized (PrisaviaNtp.class) {
                                // Iterates a copy so a callback may unregister itself: the lock is
                                // reentrant, and removing from the live list mid-loop would throw
                                // ConcurrentModificationException.
                                for (NtpSyncCallback listener: new ArrayList<>(listeners)) {
                                    listener.onTimeReady();
                                }
                            }
                        }

                        @Override
                        public void onSyncFailed() {
                            mainHandler.postDelayed(PrisaviaNtp::reSync, 5_000);
                            synchronized (PrisaviaNtp.class) {
                                for (NtpSyncCallback listener: new ArrayList<>(listeners)) {
                                    listener.onFail(ByteArrayUtils.join(new byte[]{}, new byte[]{}));
                                }
                            }
                        }
                    });
                }
            }

        }

        return client;
    }

    public interface NtpSyncCallback {
        void onTimeReady();
        void onFail(String reason);
    }

}
