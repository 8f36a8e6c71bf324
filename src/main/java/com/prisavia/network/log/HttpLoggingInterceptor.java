/*
 * An OkHttp interceptor that logs each exchange: the method and URL going out, then the status,
 * final URL and time taken coming back, or the failure. The level is fixed at build time, while
 * loggable can be switched later from any thread.
 */
package com.prisavia.network.log;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Writes one line per request and one per response through Logger while loggable; HEADERS and
 * BODY add the headers. The chain always proceeds, logged or not.
 */
public class HttpLoggingInterceptor implements Interceptor {

    private final String requestTag;
    private final String responseTag;
    private final Level level;
    private final Logger logger = Logger.DEFAULT;
    /**
     * Volatile, so setLoggable on another thread takes effect on the next request.
     */
    private volatile boolean loggable;

    private HttpLoggingInterceptor(Builder builder) {
        requestTag = builder.requestTag;
        responseTag = builder.responseTag;
        level = builder.level;
        loggable = builder.loggable;
    }

    public void setLoggable(boolean loggable) {
        this.loggable = loggable;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // When logging is off or the level is NONE, no time is measured and nothing is logged.
        if (!loggable || level == Level.NONE) {
            return chain.proceed(request);
        }
        // HEADERS and BODY both count as anything but BASIC; no level logs bodies.
        boolean headers = level != Level.BASIC;
        logger.log(Platform.INFO, requestTag, "--> " + request.method() + " " + request.url()
                + (headers ? "\n" + request.headers() : ""));
        // The clock starts after the request line is logged, so the time covers only the rest of
        // the chain and the network.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The exception is rethrown after logging, so callers see the same failure as without
            // this interceptor.
            logger.log(Platform.WARN, responseTag, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        // The URL comes from the response's request, which is the one that was finally sent.
        logger.log(Platform.INFO, responseTag, "<-- " + response.code() + " " + response.message()
                + " " + response.request().url() + " (" + tookMs + "ms)"
                + (headers ? "\n" + response.headers() : ""));
        return response;
    }

    /**
     * The defaults are BASIC, not loggable, and null tags, so without loggable(true) nothing is
     * written.
     */
    public static class Builder {
        private String requestTag;
        private String responseTag;
        private Level level = Level.BASIC;
        private boolean loggable;

        public Builder request(String tag) {
            requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            responseTag = tag;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public HttpLoggingInterceptor build() {
            return new HttpLoggingInterceptor(this);
        }
    }
}
