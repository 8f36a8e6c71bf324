/*
 * An OkHttp interceptor that, when enabled, encrypts request bodies through the handler for its
 * configured version. It decrypts response bodies through the handler named by the response's
 * version header. Instances come only from the Builder, and construction rejects a missing version
 * or an empty app key. The interceptor also acts as the CryptoParamsProvider passed to the
 * handler, which reads the app key from it. A request or response with no body, or with a content
 * type the handler rejects, passes through unchanged.
 */
package com.prisavia.network.interceptor.crypto;

import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.prisavia.crypto.StringProguard;
import com.prisavia.network.interceptor.crypto.v1.PrisaviaCryptoV1;

import java.io.IOException;

public class PrisaviaCryptoInterceptor implements Interceptor, CryptoParamsProvider {

    /**
     * The header names are stored encoded and decoded once at class load; the V1 handler writes
     * all three on encrypted requests and reads the timestamp header on responses.
     */
    public final static String HEADER_VERSION = StringProguard.decode("ba929292");
    public final static String HEADER_TIMESTAMP = StringProguard.decode("ab8c8c8c");
    public final static String HEADER_APP_KEY = StringProguard.decode("be8f8fb49a86");
    private final Version cryptoVersion;
    private final boolean enable;
    private final String appKey;

    /**
     * Each constant's string is the value written to, and parsed from, the version header.
     */
    public enum Version {
        V1("v1");
        private final String version;
        Version(String version) {
            this.version = version;
        }
        public String getVersion() {
            return version;
        }

        /**
         * Matching is exact, e.g. "v1" gives V1. Any other value throws, and for a response this
         * surfaces from intercept as an IllegalArgumentException.
         */
        static Version fromString(String version) {
            for (Version v : Version.values()) {
                if (v.version.equals(version)) {
                    return v;
                }
            }
            throw new IllegalArgumentException("Unsupported crypto version: " + version);
        }
    }

    public static class Builder {
        private Version cryptoVersion;
        /**
         * Request encryption is on by default; this flag does not affect response decryption.
         */
        private boolean enable = true;
        private String appKey;

        public Builder setCryptoVersion(Version cryptoVersion) {
            this.cryptoVersion = cryptoVersion;
            return this;
        }

        public Builder setEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public PrisaviaCryptoInterceptor build() {
            return new PrisaviaCryptoInterceptor(this);
        }
    }

    private PrisaviaCryptoInterceptor(Builder builder) {
        // Validation runs before any field is assigned, so build throws IllegalArgumentException
        // for a null version or an empty app key.
        checkParams(builder);
        this.cryptoVersion = builder.cryptoVersion;
        this.enable = builder.enable;
        this.appKey = builder.appKey;
    }

    private void checkParams(Builder builder) {
        if (null == builder.cryptoVersion) {
            throw new IllegalArgumentException("Crypto version must not be null");
        }
        if (TextUtils.isEmpty(builder.appKey)) {
            throw new IllegalArgumentException("App key must not be null or empty");
        }
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        if (enable) {
            RequestBody originalRequestBody = originalRequest.body();
            if (originalRequestBody != null) {
                // The handler is chosen from the configured version, not from any header on the
                // request.
                PrisaviaNetworkCrypto prisaviaNetworkCrypto = getPrisaviaNetworkCrypto(this.cryptoVersion);
                MediaType requestContentType = originalRequestBody.contentType();
                // A body without a content type is sent as is; otherwise the handler decides
                // whether this media type gets encrypted.
                if (requestContentType != null
                        && prisaviaNetworkCrypto.isRequestSupport(requestContentType)) {
                    originalRequest = prisaviaNetworkCrypto.handleRequest(originalRequest, this);
                }
            }
        }
        
        Response originalResponse = chain.proceed(originalRequest);
        // Only a non-empty version header marks the response as encrypted; without it, the
        // response is returned untouched whatever the enable flag is.
        String respCryptoVersion = originalResponse.header(HEADER_VERSION);
        if (TextUtils.isEmpty(respCryptoVersion)) {
            return originalResponse;
        }

        ResponseBody originalResponseBody = originalResponse.body();
        if (originalResponseBody == null) {
            return originalResponse;
        }

        // The response's own version selects the handler, so it may differ from the version used
        // for the request; an unknown version throws from fromString.
        PrisaviaNetworkCrypto prisaviaNetworkCrypto = getPrisaviaNetworkCrypto(Version.fromString(respCryptoVersion));
        MediaType responseContentType = originalResponseBody.contentType();
        if (responseContentType != null
                && prisaviaNetworkCrypto.isResponseSupport(responseContentType)) {
            return prisaviaNetworkCrypto.handleResponse(originalResponse, this);
        } else {
            return originalResponse;
        }
    }

    /**
     * V1 is the only supported version; any other value, including null, throws.
     */
    private PrisaviaNetworkCrypto getPrisaviaNetworkCrypto(Version cryptoVersion) {
        if (cryptoVersion == Version.V1) {
            return PrisaviaCryptoV1.getInstance();
        }
        throw new IllegalArgumentException("Unsupported crypto version: " + cryptoVersion);
    }

}
