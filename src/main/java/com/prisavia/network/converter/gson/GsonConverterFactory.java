/*
 * Turns Java objects into JSON request bodies and JSON response bodies back into objects with one
 * shared Gson. Each factory call looks up the Gson adapter for the type once and captures it in
 * the returned converter, so converting many values does not repeat the lookup.
 */
package com.prisavia.network.converter.gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.prisavia.network.converter.Converter;

import java.lang.reflect.Type;

/**
 * Accepts every type, so it belongs last in the factory list. Request bodies go out as
 * application/json, which PrisaviaCryptoInterceptor encrypts.
 */
public class GsonConverterFactory extends Converter.Factory {

    /**
     * The charset is declared UTF-8 to match the bytes RequestBody.create writes for a String.
     */
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

    private final Gson gson;

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    /**
     * The constructor is private, so instances come only from create; the Gson passed in serves
     * every type.
     */
    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type) {
        // The unchecked cast lets one adapter accept any value; a value of another type fails
        // inside toJson.
        TypeAdapter<Object> adapter = adapter(type);
        return value -> RequestBody.create(adapter.toJson(value), MEDIA_TYPE);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type) {
        TypeAdapter<Object> adapter = adapter(type);
        // charStream decodes by the response's declared charset, defaulting to UTF-8.
        return body -> adapter.fromJson(body.charStream());
    }

    @SuppressWarnings("unchecked")
    private TypeAdapter<Object> adapter(Type type) {
        return (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
    }
}
