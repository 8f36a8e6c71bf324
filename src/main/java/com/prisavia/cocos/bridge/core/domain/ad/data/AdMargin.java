package com.prisavia.cocos.bridge.core.domain.ad.data;

import com.google.gson.annotations.SerializedName;

/**
 * Margins of a banner or native ad view, in pixels; 0 when omitted.
 */
public class AdMargin {

    @SerializedName("left")
    private int left;

    @SerializedName("top")
    private int top;

    @SerializedName("right")
    private int right;

    @SerializedName("bottom")
    private int bottom;

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
