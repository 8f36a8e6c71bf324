/*
 * An OkHttp interceptor that, when enabled, gzip-compresses outgoing request bodies and marks them
 * with a "Content-Encoding: gzip" header. intercept passes a request through unchanged if the
 * interceptor is disabled, the request has no body, or the request already declares an encoding.
 * Otherwise gzip wraps the body in a streaming compressor, and fixContentLength runs that
 * compressor once into an in-memory buffer so the new body can report an exact length. The rebuilt
 * request keeps the original method and content type.
 */
package com.prisavia.network.interceptor;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;

public class GzipRequestInterceptor implements Interceptor {

    /**
     * Callers use this factory because the constructor is private; with enable false, the
     * interceptor forwards every request untouched.
     */
    public static Interceptor create(boolean enable) {
        return new GzipRequestInterceptor(enable);
    }

    private final boolean enable;

    private GzipRequestInterceptor(boolean enable) {
        this.enable = enable;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        if (!enable) {
            return chain.proceed(originalRequest);
        }
        // A body is needed for compression, and an existing Content-Encoding header is left alone
        // so this interceptor does not re-encode a body that already declares an encoding.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }

        // gzip only wraps the body, and fixContentLength then materialises it, so compression
        // happens here, before proceed, and not while the request is being transmitted.
        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), fixContentLength(gzip(originalRequest.body())))
                .build();
        return chain.proceed(compressedRequest);
    }

    private RequestBody fixContentLength(RequestBody requestBody) throws IOException {

        // Writing the gzip body into this buffer performs the whole compression now, so
        // buffer.size() gives the compressed byte count that contentLength reports.
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return requestBody.contentType();
            }

            @Override
            public long contentLength() {
                return buffer.size();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (Buffer bufferTemp = buffer; BufferedSink bufferedSink = sink) {
                    bufferedSink.write(bufferTemp.snapshot());
                    bufferedSink.flush();
                }
            }
        };
    }

    private RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The flush pushes buffered uncompressed bytes into the compressor, and closing
                // the GzipSink at the end of the try block writes the gzip trailer.
                try (GzipSink gzipSink = new GzipSink(sink);
                     BufferedSink bufferedSink = Okio.buffer(gzipSink)) {
                    body.writeTo(bufferedSink);
                    bufferedSink.flush();
                }
            }
        };
    }
}
