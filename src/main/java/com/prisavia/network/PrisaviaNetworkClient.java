/*
 * Builds one configured OkHttpClient and an ordered, read-only list of converter factories, then
 * hands both to every task that newTask creates. The nested Builder only collects settings. The
 * private constructor turns them into an OkHttp builder chain, adding interceptors in a fixed
 * order. The logging interceptor is kept in a static field that each construction overwrites, so
 * setDebug acts on the interceptor of whichever client was built last in the process.
 */
package com.prisavia.network;

import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import com.prisavia.network.converter.Converter;
import com.prisavia.network.converter.file.FileConverterFactory;
import com.prisavia.network.converter.stream.StreamConverterFactory;
import com.prisavia.network.converter.string.StringConverterFactory;
import com.prisavia.network.crypto.NetworkCrypto;
import com.prisavia.network.crypto.NetworkCryptoInterceptor;
import com.prisavia.network.dns.CloudflareDns;
import com.prisavia.network.dns.FallbackDns;
import com.prisavia.network.dns.GoogleDns;
import com.prisavia.network.dns.RetryDns;
import com.prisavia.network.interceptor.GzipRequestInterceptor;
import com.prisavia.network.log.HttpLoggingInterceptor;
import com.prisavia.network.log.Level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class PrisaviaNetworkClient {

    private final OkHttpClient okHttpClient;
    /**
     * Static, so it is shared by all instances and reassigned by each createNetworkLogging call.
     */
    private static HttpLoggingInterceptor loggingInterceptor;

    private final List<Converter.Factory> converterFactories;

    private PrisaviaNetworkClient(Builder builder) {
        // A callTimeout of 0 (the Builder default) means OkHttp applies no whole-call limit.
        // Resolvers are passed to FallbackDns in this order: system, Google, Cloudflare, then the
        // caller's dns, which is null when dns() was never called. RetryDns wraps that chain. The
        // logging interceptor is added first, so it runs ahead of all others.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .dispatcher(builder.executorService == null ? new Dispatcher()
                        : new Dispatcher(builder.executorService))
                .callTimeout(builder.callTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(builder.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.writeTimeout, TimeUnit.MILLISECONDS)
                .dns(RetryDns.create(
                        FallbackDns.create(
                                Dns.SYSTEM,
                                GoogleDns.create(),
                                CloudflareDns.create(),
                                builder.dns
                        )
                ))
                .addInterceptor(createNetworkLogging(builder))
                ;
        // OkHttp runs application interceptors in insertion order, so the final chain is: logging,
        // caller interceptors, one interceptor per crypto in addCrypto order, then gzip last,
        // closest to the network.
        for (Interceptor interceptor : builder.interceptors) {
            okHttpClientBuilder.addInterceptor(interceptor);
        }
        for (NetworkCrypto networkCrypto : builder.networkCryptos) {
            okHttpClientBuilder.addInterceptor(NetworkCryptoInterceptor.create(networkCrypto));
        }
        if (builder.enableGzip) {
            okHttpClientBuilder.addInterceptor(GzipRequestInterceptor.create(true));
        }
        okHttpClient = okHttpClientBuilder.build();
        converterFactories = getConverterFactories(builder);
    }

    public static class Builder {

        /**
         * All values are milliseconds; the three I/O timeouts default to 10000 ms (10 s).
         */
        private long callTimeout;
        private long connectTimeout = 10000;
        private long readTimeout = 10000;
        private long writeTimeout = 10000;
        private boolean enableGzip;
        private boolean debug;
        private String tag;
        private ExecutorService executorService;
        private Dns dns;

        private final List<NetworkCrypto> networkCryptos = new ArrayList<>();

        private final List<Converter.Factory> converterFactories = new ArrayList<>();

        private final List<Interceptor> interceptors = new ArrayList<>();

        /**
         * tag is used for both request and response logging; debug decides whether the interceptor
         * logs at all.
         */
        public Builder debug(boolean debug, String tag) {
            this.debug = debug;
            this.tag = tag;
            return this;
        }

        /**
         * The value is clamped before conversion, so callTimeout(5, SECONDS) stores 5000 and
         * callTimeout(-5, SECONDS) stores 0.
         */
        public Builder callTimeout(long timeout, TimeUnit unit) {
            callTimeout = unit.toMillis(Math.max(0, timeout));
            return this;
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            connectTimeout = unit.toMillis(Math.max(0, timeout));
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            readTimeout = unit.toMillis(Math.max(0, timeout));
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            writeTimeout = unit.toMillis(Math.max(0, timeout));
            return this;
        }

        /**
         * When left null, the constructor falls back to OkHttp's default Dispatcher and its own
         * executor.
         */
        public Builder executorService(ExecutorService executorService) {
            this.executorService = executorService;
            return this;
        }

        /**
         * Null is ignored; each non-null crypto gets its own interceptor, in the order added.
         */
        public Builder addCrypto(NetworkCrypto crypto) {
            if (crypto != null) {
                networkCryptos.add(crypto);
            }
            return this;
        }

        /**
         * Null is ignored. Caller factories are placed after the built-in ones, so they only see
         * types the built-ins decline.
         */
        public Builder addConverterFactory(Converter.Factory converterFactory) {
            if (converterFactory != null) {
                converterFactories.add(converterFactory);
            }
            return this;
        }

        public Builder enableGzip(boolean enable) {
            enableGzip = enable;
            return this;
        }

        /**
         * Null is ignored; order of calls is the order these run in the chain.
         */
        public Builder addInterceptor(Interceptor interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public Builder dns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public PrisaviaNetworkClient build() {
            return new PrisaviaNetworkClient(this);
        }
    }

    /**
     * Logs at BASIC level; loggable(debug) sets the initial on/off state, which setDebug can
     * change later.
     */
    private static HttpLoggingInterceptor createNetworkLogging(Builder builder) {
        loggingInterceptor = new HttpLoggingInterceptor.Builder()
                .request(builder.tag)
                .response(builder.tag)
                .setLevel(Level.BASIC)
                .loggable(builder.debug)
                .build();
        return loggingInterceptor;
    }

    /**
     * Each add(0, ...) pushes earlier entries right, so caller list [G] becomes [Stream, File,
     * String, G]. The list is wrapped unmodifiable because every task shares this same instance.
     */
    private static List<Converter.Factory> getConverterFactories(Builder builder) {
        List<Converter.Factory> converterFactories = new ArrayList<>(builder.converterFactories);
        converterFactories.add(0, StringConverterFactory.create());
        converterFactories.add(0, FileConverterFactory.create());
        converterFactories.add(0, StreamConverterFactory.create());
        return Collections.unmodifiableList(converterFactories);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Each call returns a fresh task with its own Request.Builder; only the client and converter
     * list are shared.
     */
    public PrisaviaNetworkTask newTask() {
        return new PrisaviaNetworkTask(
                okHttpClient,
                converterFactories
        );
    }

    /**
     * Toggles the statically held interceptor, which belongs to the most recently built client.
     */
    public void setDebug(boolean debug) {
        loggingInterceptor.setLoggable(debug);
    }
}
