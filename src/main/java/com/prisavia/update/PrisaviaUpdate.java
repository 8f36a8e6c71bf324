/*
 * Static entry point for app updates; each call forwards to the AppUpdateClient singleton.
 * checkUpdate wraps the caller's callback so that each result or error is logged before being
 * passed on; a null callback is allowed and only gets logged. The usual order is to register an
 * UpdateListener, call checkUpdate, and then pass the returned UpdateInfo to requestUpdate. The
 * listener then receives download progress, the finished file or a failure.
 */
package com.prisavia.update;

import com.prisavia.logging.PrisaviaLog;
import com.prisavia.update.core.AppUpdateClient;

import java.io.File;

public class PrisaviaUpdate {

    private static final String TAG = "PrisaviaUpdate";

    public static void checkUpdate(CheckUpdateCallback callback) {
        AppUpdateClient.getInstance().checkUpdate(new CheckUpdateCallback() {
            @Override
            public void onResult(UpdateInfo updateInfo) {
                PrisaviaLog.i(TAG, "checkUpdate onResult: %s", updateInfo);
                if (callback != null) {
                    callback.onResult(updateInfo);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                PrisaviaLog.e(TAG, "checkUpdate onError: %s",
                        throwable.getMessage());
                if (callback != null) {
                    callback.onError(throwable);
                }
            }
        });
    }

    public static boolean isNewVersionLaunch() {
        return AppUpdateClient.getInstance().isNewVersionLaunch();
    }

    /**
     * Only an UpdateInfo that came from checkUpdate can be downloaded; any other implementation,
     * or null, is reported to listeners as a failure rather than thrown.
     */
    public static void requestUpdate(UpdateInfo info) {
        AppUpdateClient.getInstance().requestUpdate(info);
    }

    public static void registerUpdateListener(UpdateListener listener) {
        AppUpdateClient.getInstance().registerUpdateListener(listener);
    }

    public static void unregisterUpdateListener(UpdateListener listener) {
        AppUpdateClient.getInstance().unregisterUpdateListener(listener);
    }

    public interface CheckUpdateCallback {

        void onResult(UpdateInfo info);

        void onError(Throwable throwable);
    }

    public interface UpdateListener {

        void onDownloadProgress(UpdateInfo info, float progress);

        void onSuccess(UpdateInfo info, File file);

        void onFailed(UpdateInfo info, Throwable throwable);
    }
}
