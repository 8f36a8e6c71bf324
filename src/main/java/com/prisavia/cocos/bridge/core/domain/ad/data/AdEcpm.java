/*
 * Immutable eCPM snapshot that is serialized to JSON with Gson and sent to the script. The
 * SerializedName keys fix the JSON names, so renaming a field leaves the payload unchanged.
 */
package com.prisavia.cocos.bridge.core.domain.ad.data;

import com.google.gson.annotations.SerializedName;

public class AdEcpm {
    @SerializedName("currency")
    private final int currency;
    // ecpm单位：分
    @SerializedName("price")
    private final double price;

    @SerializedName("platformId")
    private final int platformId;
    @SerializedName("positionId")
    private final String positionId;

    @SerializedName("showPlatformId")
    private final int showPlatformId;
    @SerializedName("showPositionId")
    private final String showPositionId;

    /**
     * Built by AdUtil.transformEcpmInfo; a price of 1250.0 here means 1250 cents.
     */
    public AdEcpm(int currency, double price, int platformId, String positionId, int showPlatformId, String showPositionId) {
        this.currency = currency;
        this.price = price;
        this.platformId = platformId;
        this.positionId = positionId;
        this.showPlatformId = showPlatformId;
        this.showPositionId = showPositionId;
    }
}
