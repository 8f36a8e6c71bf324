/*
 * Gson target for the JSON params of a request call: the url to hit, an optional param object sent
 * as the POST body or GET query, and optional callback names. RequestDomain requires only url to
 * be non-empty.
 */
package com.prisavia.cocos.bridge.core.domain.request.data;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class RequestData {
    @SerializedName("url")
    private String url;
    @SerializedName("param")
    private JsonObject param;
    @SerializedName("callback")
    private RequestCallback callback;

    public String getUrl() {
        return url;
    }

    public JsonObject getParam() {
        return param;
    }

    public RequestCallback getCallback() {
        return callback;
    }
}
