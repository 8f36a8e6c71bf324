/*
 * Supplies String converters in both directions: a String becomes a request body, and a response
 * body becomes a String. Any other type gets null from either method.
 */
package com.prisavia.network.converter.string;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.prisavia.network.converter.Converter;

import java.lang.reflect.Type;

public class StringConverterFactory extends Converter.Factory {
    public static Converter.Factory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, String> responseBodyConverter(Type type) {
        // String is final, so only String.class itself passes this test.
        if(type instanceof Class && String.class.isAssignableFrom((Class<?>) type)) {
            return new StringResponseBodyConverter();
        }
        return null;
    }

    @Override
    public Converter<String, RequestBody> requestBodyConverter(Type type) {
        if(type instanceof Class && String.class.isAssignableFrom((Class<?>) type)) {
            return new StringRequestBodyConverter();
        }
        return null;
    }


}
