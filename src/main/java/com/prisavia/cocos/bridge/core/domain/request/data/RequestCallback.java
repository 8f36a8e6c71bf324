/*
 * Holds the names of the script functions that RequestDomain calls with a request's result:
 * onSuccess with the data, and onFail with a code and message; either may be absent.
 */
package com.prisavia.cocos.bridge.core.domain.request.data;

import com.google.gson.annotations.SerializedName;

public class RequestCallback {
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
