/*
 * Holds one shared Gson instance, created at class load, for reuse.
 */
package com.prisavia.auth.utils;

import com.google.gson.Gson;

public class GsonHolder {

    private static final Gson gson = new Gson();

    public static Gson gson() {
        return gson;
    }
}
