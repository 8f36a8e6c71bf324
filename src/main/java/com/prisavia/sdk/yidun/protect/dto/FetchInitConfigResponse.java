/*
 * Gson-filled response holding the configuration string; it is null when the JSON lacks
 * configData.
 */
package com.prisavia.sdk.yidun.protect.dto;

import com.google.gson.annotations.SerializedName;

public class FetchInitConfigResponse {

    @SerializedName("configData")
    private String configData;

    public String getConfigData() {
        return configData;
    }
}
