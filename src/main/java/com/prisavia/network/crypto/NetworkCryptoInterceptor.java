/*
 * An OkHttp interceptor that hands each call to NetworkCryptoUtil.process, which encrypts the
 * outgoing body and decrypts the incoming one.
 */
package com.prisavia.network.crypto;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

public class NetworkCryptoInterceptor implements Interceptor {

    private final NetworkCrypto networkCrypto;

    public static Interceptor create(NetworkCrypto networkCrypto) {
        return new NetworkCryptoInterceptor(networkCrypto);
    }

    private NetworkCryptoInterceptor(NetworkCrypto networkCrypto) {
        this.networkCrypto = networkCrypto;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // intercept may only throw IOException, so any failure from the crypto step, checked or
        // runtime, reaches the caller wrapped in one.
        try {
            return NetworkCryptoUtil.process(chain, networkCrypto);
        } catch (Exception e) {
            // 将异常包装成 IOException 抛出
            throw new IOException(e);
        }
    }
}
