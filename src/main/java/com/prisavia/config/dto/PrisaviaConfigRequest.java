/*
 * Request body for the config endpoint; Gson writes the requested keys under confCodes next to
 * whatever CommonRequest contributes.
 */
package com.prisavia.config.dto;

import com.prisavia.auth.dto.CommonRequest;
import com.google.gson.annotations.SerializedName;

public class PrisaviaConfigRequest extends CommonRequest {

    @SerializedName("confCodes")
    private final String[] keys;

    public PrisaviaConfigRequest(String[] keys) {
        this.keys = keys;
    }
}
