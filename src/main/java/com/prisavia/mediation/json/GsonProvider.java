package com.prisavia.mediation.json;

import com.google.gson.Gson;

/**
 * One shared Gson for the mediation module.
 */
public final class GsonProvider {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
