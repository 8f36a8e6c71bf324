/*
 * Gson-filled holder of the Cocos callback names for one ad, read by ad screens such as
 * SplashActivity to report events back to the game.
 */
package com.prisavia.cocos.bridge.core.domain.ad.data;

import com.google.gson.annotations.SerializedName;

/**
 * Names of the Cocos functions to call with an ad's events. Any one is null if omitted from the
 * JSON.
 */
public class AdCallback {

    /**
     * Each JSON key equals its field name, and the annotation keeps the key fixed if the field is
     * renamed.
     */
    @SerializedName("onLoaded")
    private String onLoaded;

    @SerializedName("onLoadFailed")
    private String onLoadFailed;

    @SerializedName("onShow")
    private String onShow;

    @SerializedName("onShowFailed")
    private String onShowFailed;

    @SerializedName("onClose")
    private String onClose;

    public String getOnLoaded() {
        return onLoaded;
    }

    public String getOnLoadFailed() {
        return onLoadFailed;
    }

    public String getOnShow() {
        return onShow;
    }

    public String getOnShowFailed() {
        return onShowFailed;
    }

    public String getOnClose() {
        return onClose;
    }

    /**
     * Lists every name for logging; a missing one prints as "null".
     */
    @Override
    public String toString() {
        return "AdCallback{onLoaded=" + onLoaded + ", onLoadFailed=" + onLoadFailed + ", onShow=" + onShow
                + ", onShowFailed=" + onShowFailed + ", onClose=" + onClose + '}';
    }
}
