/*
 * Wraps a String as a text/plain request body; since the type carries no charset, OkHttp encodes
 * it as UTF-8 and appends charset=utf-8.
 */
package com.prisavia.network.converter.string;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.prisavia.network.converter.Converter;

public class StringRequestBodyConverter implements Converter<String, RequestBody> {
    @Override
    public RequestBody convert(String value) throws Exception {
        return RequestBody.create(value, MediaType.parse("text/plain"));
    }
}
