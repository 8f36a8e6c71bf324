/*
 * Supplies a request-body converter only for File and its subclasses. Any other type, including
 * parameterized types, gets null, and no response-body converter is overridden here.
 */
package com.prisavia.network.converter.file;

import okhttp3.RequestBody;

import com.prisavia.network.converter.Converter;

import java.io.File;
import java.lang.reflect.Type;

public class FileConverterFactory extends Converter.Factory {

    public static Converter.Factory create() {
        return new FileConverterFactory();
    }

    @Override
    public Converter<File, RequestBody> requestBodyConverter(Type type) {
        if(type instanceof Class && File.class.isAssignableFrom((Class<?>) type)) {
            return new FileRequestBodyConverter();
        }
        return null;
    }
}
