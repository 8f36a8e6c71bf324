/*
 * Gson target for analytics event params: a JSON object with "eventId" and a free-form "props"
 * map, each null when absent.
 */
package com.prisavia.cocos.bridge.core.domain.analytics.data;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AnalyticsEventParam {

    @SerializedName("eventId")
    private String eventId;

    @SerializedName("props")
    private Map<String, Object> props;

    public String getEventId() {
        return eventId;
    }

    public Map<String, Object> getProps() {
        return props;
    }

}
