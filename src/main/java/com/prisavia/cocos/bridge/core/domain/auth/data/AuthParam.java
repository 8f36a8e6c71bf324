/*
 * Gson target for auth params. Only the nested "callback" object is read, and it is null when
 * absent.
 */
package com.prisavia.cocos.bridge.core.domain.auth.data;

import com.google.gson.annotations.SerializedName;

public class AuthParam {

    @SerializedName("callback")
    private AuthCallback callback;

    public AuthCallback getCallback() {
        return callback;
    }
}
