package com.prisavia.network.converter.stream;

import okhttp3.RequestBody;

import com.prisavia.network.converter.Converter;

import java.io.InputStream;

public class StreamRequestBodyConverter<T extends InputStream> implements Converter<T, RequestBody> {
    @Override
    public RequestBody convert(T inputStream) throws Exception {
        // The stream is read to its end and closed; no media type is set, as for files.
        try (InputStream in = inputStream) {
            return RequestBody.create(in.readAllBytes(), null);
        }
    }
}
