/*
 * Response envelope for the auth endpoints; SMSAuthImpl treats code 0 as success, reads msg on
 * failure and the typed data payload on success.
 */
package com.prisavia.auth.dto;

import com.google.gson.annotations.SerializedName;

public class BaseResponse<V> {

    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private V data;

    @SerializedName("msg")
    private String msg;

    public int getCode() {
        return code;
    }

    public V getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

}
