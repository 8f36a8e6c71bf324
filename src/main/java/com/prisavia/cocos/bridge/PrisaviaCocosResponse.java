/*
 * Holds the result returned to Cocos for one bridge call, with fields mapped to the JSON keys
 * code, msg and data. It can only be built through the two static factories.
 */
package com.prisavia.cocos.bridge;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class PrisaviaCocosResponse {
    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private JsonObject data;


    private PrisaviaCocosResponse() {
    }

    private PrisaviaCocosResponse code(int code) {
        this.code = code;
        return this;
    }



    private PrisaviaCocosResponse msg(String msg) {
        this.msg = msg;
        return this;
    }

    private PrisaviaCocosResponse data(JsonObject data) {
        this.data = data;
        return this;
    }

    /**
     * Success keeps code at its default 0 and msg null, so 0 marks success while errors carry the
     * negative bridge codes.
     */
    public static PrisaviaCocosResponse buildSuccess(JsonObject data) {
        return new PrisaviaCocosResponse().data(data);
    }

    public static PrisaviaCocosResponse buildError(int code, String msg) {
        return new PrisaviaCocosResponse().code(code).msg(msg);
    }



}
