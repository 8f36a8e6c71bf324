/*
 * Gson model of the response data, whose list field holds the config entries; PrisaviaConfig
 * treats a null or empty list as failure.
 */
package com.prisavia.config.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrisaviaConfigResponse<T> {

    @SerializedName("list")
    private List<PrisaviaConfigDetail<T>> configList;

    public List<PrisaviaConfigDetail<T>> getConfigList() {
        return configList;
    }
}
