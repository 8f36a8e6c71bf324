/*
 * Binds a service for a single call. The caller's callback receives the IBinder once the service
 * connects, and the connection is unbound as soon as that callback returns. Whether bindService
 * returns false or throws, the failure reaches the callback's onBindFailed.
 */
package com.prisavia.oaid.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class BindServiseUtil {

    public static void bind(Context context, Intent intent, BindServiceCallback callback) {
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The callback runs before unbindService, so it must finish using the binder
                // synchronously. The Qiku and Samsung providers call getOAID inside it.
                callback.onServiceConnected(service);
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                context.unbindService(this);
            }
        };
        try {
            // BIND_AUTO_CREATE starts the service if it is not already running.
            boolean ret = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            if (!ret) {
                context.unbindService(conn);
                callback.onBindFailed(new Exception("Service binding failed"));
            }
        } catch (Exception e) {
            context.unbindService(conn);
            callback.onBindFailed(e);
        }
    }

    public interface BindServiceCallback {

        void onServiceConnected(IBinder service);

        void onBindFailed(Exception e);
    }
}
