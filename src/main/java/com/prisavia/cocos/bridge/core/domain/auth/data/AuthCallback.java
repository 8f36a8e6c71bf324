/*
 * Gson target holding the names of the script functions to call on auth success and on failure;
 * either may be null.
 */
package com.prisavia.cocos.bridge.core.domain.auth.data;

import com.google.gson.annotations.SerializedName;

public class AuthCallback {

    @SerializedName("onSuccess")
    private String onSuccess;

    @SerializedName("onFail")
    private String onFail;

    public String getOnSuccess() {
        return onSuccess;
    }

    public String getOnFail() {
        return onFail;
    }

}
