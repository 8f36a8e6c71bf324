package com.prisavia.network.converter;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.reflect.Type;

public interface Converter<F, T> {

    T convert(F value) throws Exception;

    /**
     * A factory answers null for each type it does not handle, so the next factory is asked.
     */
    abstract class Factory {

        public Converter<?, RequestBody> requestBodyConverter(Type type) {
            return null;
        }

        public Converter<ResponseBody, ?> responseBodyConverter(Type type) {
            return null;
        }
    }
}
