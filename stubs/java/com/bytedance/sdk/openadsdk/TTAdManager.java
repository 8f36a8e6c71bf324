package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * STAND-IN for the ad network SDK's manager.
 */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
