package com.prisavia.cocos.bridge.core.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * JSON of the bridge: the params the game sends and the values it gets back.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Never throws: null, empty or malformed JSON gives null, which the domains answer with -1002.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static JsonObject toJsonObject(Object object) {
        return gson.toJsonTree(object).getAsJsonObject();
    }
}
