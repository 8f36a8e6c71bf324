/*
 * Turns a File into an OkHttp request body with no media type; the file's bytes are read when the
 * body is written.
 */
package com.prisavia.network.converter.file;

import okhttp3.RequestBody;

import com.prisavia.network.converter.Converter;

import java.io.File;

public class FileRequestBodyConverter implements Converter<File, RequestBody> {
    @Override
    public RequestBody convert(File file) throws Exception {
        return RequestBody.create(file, null);
    }
}
