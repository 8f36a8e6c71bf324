/*
 * One default-configured Gson instance, created when the class loads and shared by every caller.
 */
package com.prisavia.sdk.yidun.protect.util;

import com.google.gson.Gson;

public class GsonHolder {

    private static final Gson gson = new Gson();

    public static Gson gson() {
        return gson;
    }
}
