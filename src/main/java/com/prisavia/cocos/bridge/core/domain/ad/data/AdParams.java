/*
 * Gson target for the ad parameters sent from the script. It has no setters, so fields are only
 * filled by deserialization, and any key absent from the JSON leaves its field null.
 */
package com.prisavia.cocos.bridge.core.domain.ad.data;

import com.google.gson.annotations.SerializedName;

public class AdParams {

    @SerializedName("funcId")
    private String funcId;
    /**
     * May be null; the ad domains check it before every script call.
     */
    @SerializedName("callback")

    private AdCallback callback;
    @SerializedName("uniqueId")

    private String uniqueId;
    @SerializedName("gravity")

    private String gravity;
    @SerializedName("margin")
    private AdMargin margin;

    public String getFuncId() {
        return funcId;
    }

    public AdCallback getCallback() {
        return callback;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getGravity() {
        return gravity;
    }

    public AdMargin getMargin() {
        return margin;
    }
}
