/*
 * Reads an entire response body into memory as a String; string() decodes with the body's charset,
 * UTF-8 by default, and closes the body.
 */
package com.prisavia.network.converter.string;

import okhttp3.ResponseBody;

import com.prisavia.network.converter.Converter;

public class StringResponseBodyConverter implements Converter<ResponseBody, String> {

    @Override
    public String convert(ResponseBody responseBody) throws Exception {
        return responseBody.string();
    }
}
