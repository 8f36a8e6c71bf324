/*
 * Gson model of one config entry from the server: confCode fills key, and value holds the config
 * body as type T.
 */
package com.prisavia.config.dto;

import com.google.gson.annotations.SerializedName;

public class PrisaviaConfigDetail<T> {

    @SerializedName("confCode")
    private String key;

    @SerializedName("value")
    private T value;

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
