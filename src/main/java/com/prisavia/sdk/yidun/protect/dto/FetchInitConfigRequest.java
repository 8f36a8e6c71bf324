/*
 * Immutable request body that asks for initial configuration. Gson sends the business ID and SDK
 * data string under their annotated names, along with any fields inherited from CommonRequest.
 */
package com.prisavia.sdk.yidun.protect.dto;

import com.prisavia.auth.dto.CommonRequest;
import com.google.gson.annotations.SerializedName;

public class FetchInitConfigRequest extends CommonRequest {

    @SerializedName("businessId")
    private final String businessId;
    @SerializedName("sdkData")
    private final String sdkData;

    public FetchInitConfigRequest(String businessId, String sdkData) {
        this.businessId = businessId;
        this.sdkData = sdkData;
    }
}
