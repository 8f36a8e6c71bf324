package com.bytedance.ads.convert;

import android.app.Application;
import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

/**
 * STAND-IN for ByteDance's conversion SDK (a vendor AAR that cannot be had here). It keeps the
 * count of launch events sent, and sends one at init when the config asks for it.
 */
public class BDConvert {

    public static final BDConvert INSTANCE = new BDConvert();

    private BDConvertConfig config;
    private int launchEvents;

    public void init(Application application, BDConvertConfig config) {
        this.config = config;
        if (config.autoSendLaunchEvent) {
            sendLaunchEvent(application);
        }
    }

    public synchronized void sendLaunchEvent(Context context) {
        if (config == null) {
            throw new IllegalStateException("BDConvert not initialized");
        }
        launchEvents++;
        if (config.enableLog) {
            System.out.println("BDConvert stand-in: launch event of " + context.getPackageName());
        }
    }

    public synchronized int launchEvents() {
        return launchEvents;
    }
}
