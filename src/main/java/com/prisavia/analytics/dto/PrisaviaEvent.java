/*
 * One tracked event for upload: Gson writes it under short keys, with its type fixed to "track",
 * the event name, a JSON property object and a caller-supplied timestamp.
 */
package com.prisavia.analytics.dto;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class PrisaviaEvent {
    @SerializedName("ty")
    private final String type = "track";
    @SerializedName("ev")
    private final String event;
    @SerializedName("pr")
    private final JsonObject properties;
    @SerializedName("ti")
    private final long timestamp;

    public PrisaviaEvent(String event, JsonObject properties, long timestamp) {
        this.event = event;
        this.properties = properties;
        this.timestamp = timestamp;
    }
}
