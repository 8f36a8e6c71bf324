package com.prisavia.analytics.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for the analytics module; Gson instances are thread-safe, so callers reuse it.
 */
public class GsonHolder {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
