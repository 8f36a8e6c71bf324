/*
 * Immutable request body for a user-risk check: Gson writes the token, business ID and string map
 * of extras under their annotated names, plus any fields inherited from CommonRequest.
 */
package com.prisavia.sdk.yidun.protect.dto;

import com.prisavia.auth.dto.CommonRequest;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CheckUserRiskRequest extends CommonRequest {

    @SerializedName("token")
    private final String token;
    @SerializedName("businessId")
    private final String businessId;
    @SerializedName("extraInfo")
    private final Map<String, String> extraInfo;

    public CheckUserRiskRequest(String token, String businessId, Map<String, String> extraInfo) {
        this.token = token;
        this.businessId = businessId;
        this.extraInfo = extraInfo;
    }
}
