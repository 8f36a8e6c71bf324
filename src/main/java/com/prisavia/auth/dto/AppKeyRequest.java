/*
 * Base request body carrying the application key, read from PrisaviaCentralParams when the object
 * is constructed.
 */
package com.prisavia.auth.dto;

import com.prisavia.central.PrisaviaCentralParams;
import com.google.gson.annotations.SerializedName;

public class AppKeyRequest {

    @SerializedName("ak")
    private final String appKey;

    public AppKeyRequest() {
        appKey = PrisaviaCentralParams.getAppKey();
    }

}
