/*
 * Result of a user-risk check that Gson fills from JSON: a risk flag and an sdkRespData string. A
 * missing risk field leaves the flag false.
 */
package com.prisavia.sdk.yidun.protect.dto;

import com.google.gson.annotations.SerializedName;

public class CheckUserRiskResponse {

    @SerializedName("sdkRespData")
    private String sdkRespData;
    @SerializedName("risk")
    private boolean risk;


    public String getSdkRespData() {
        return sdkRespData;
    }

    public boolean isRisk() {
        return risk;
    }
}
