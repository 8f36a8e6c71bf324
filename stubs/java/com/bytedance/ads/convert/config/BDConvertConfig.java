package com.bytedance.ads.convert.config;

/**
 * STAND-IN for the options of ByteDance's conversion SDK (a vendor AAR that cannot be had here).
 */
public class BDConvertConfig {

    public boolean enableLog;
    public boolean autoSendLaunchEvent = true;

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public void setAutoSendLaunchEvent(boolean autoSendLaunchEvent) {
        this.autoSendLaunchEvent = autoSendLaunchEvent;
    }
}
