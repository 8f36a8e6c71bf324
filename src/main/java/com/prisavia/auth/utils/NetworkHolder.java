/*
 * Holds one network client for the auth calls, configured from PrisaviaCentralParams: debug
 * logging under the tag PrisaviaAuth, Gson conversion, the shared executor, and a V1 crypto
 * interceptor keyed by the app key.
 */
package com.prisavia.auth.utils;

import com.prisavia.central.PrisaviaCentralParams;
import com.prisavia.network.PrisaviaNetworkClient;
import com.prisavia.network.converter.gson.GsonConverterFactory;
import com.prisavia.network.interceptor.crypto.PrisaviaCryptoInterceptor;

/**
 * The client of the auth calls, built on first use, so PrisaviaCentralParams must be initialized
 * by then.
 */
public class NetworkHolder {

    /**
     * Built when the class is first initialized, so later changes to PrisaviaCentralParams, such
     * as the crypto switch, do not reach this client.
     */
    private static final PrisaviaNetworkClient INSTANCE = new PrisaviaNetworkClient.Builder()
            .debug(PrisaviaCentralParams.isDebug(), "PrisaviaAuth")
            .addConverterFactory(GsonConverterFactory.create(GsonHolder.gson()))
            .executorService(PrisaviaCentralParams.getExecutorService())
            .addInterceptor(new PrisaviaCryptoInterceptor.Builder()
                    .setEnable(PrisaviaCentralParams.enableCrypto())
                    .appKey(PrisaviaCentralParams.getAppKey())
                    .setCryptoVersion(PrisaviaCryptoInterceptor.Version.V1)
                    .build())
            .build();

    public static PrisaviaNetworkClient networkClient() {
        return INSTANCE;
    }
}
