/*
 * Supplies a new StreamRequestBodyConverter for InputStream or any subclass; other types get null.
 */
package com.prisavia.network.converter.stream;

import okhttp3.RequestBody;

import com.prisavia.network.converter.Converter;

import java.io.InputStream;
import java.lang.reflect.Type;

public class StreamConverterFactory extends Converter.Factory {

    public static Converter.Factory create() {
        return new StreamConverterFactory();
    }

    @Override
    public Converter<? extends InputStream, RequestBody> requestBodyConverter(Type type) {
        // Only a raw Class passes; a generic type fails the instanceof test first, so the cast
        // never throws.
        if(type instanceof Class && InputStream.class.isAssignableFrom((Class<?>) type)) {
            return new StreamRequestBodyConverter<>();
        }
        return null;
    }
}
