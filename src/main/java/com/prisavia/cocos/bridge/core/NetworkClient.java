/*
 * Holds the one shared PrisaviaNetworkClient for the bridge. init builds it with the central
 * executor, a Gson converter and a V1 crypto interceptor keyed by the app key.
 */
package com.prisavia.cocos.bridge.core;

import com.prisavia.analytics.utils.GsonHolder;
import com.prisavia.central.PrisaviaCentralParams;
import com.prisavia.network.PrisaviaNetworkClient;
import com.prisavia.network.converter.gson.GsonConverterFactory;
import com.prisavia.network.interceptor.crypto.PrisaviaCryptoInterceptor;

public class NetworkClient {

    private PrisaviaNetworkClient networkClient;

    private NetworkClient() {
    }

    public static NetworkClient getInstance() {
        return NetworkClient.SingletonHolder.INSTANCE;
    }

    /**
     * Every setting comes from PrisaviaCentralParams, so this runs after PrisaviaCentral.init. Each call
     * builds a new client, and anyone holding an earlier instance keeps the old one.
     */
    public void init() {
        // Crypto enablement, the app key and debug logging all follow the central settings. Debug
        // output is labelled PrisaviaGameAPI.
        networkClient = new PrisaviaNetworkClient.Builder()
                .executorService(PrisaviaCentralParams.getExecutorService())
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getGson()))
                .addInterceptor(new PrisaviaCryptoInterceptor.Builder()
                        .setEnable(PrisaviaCentralParams.enableCrypto())
                        .appKey(PrisaviaCentralParams.getAppKey())
                        .setCryptoVersion(PrisaviaCryptoInterceptor.Version.V1)
                        .build())
                .debug(PrisaviaCentralParams.isDebug(), "PrisaviaGameAPI")
                .build();
    }


    public PrisaviaNetworkClient getNetworkClient() {
        // Until init has run the field is null, so callers get an IllegalStateException instead of
        // a null client.
        if (networkClient == null) {
            throw new IllegalStateException("Bridge is not initialized");
        }
        return networkClient;
    }

    /**
     * The holder class defers creating the instance until getInstance first loads it.
     */
    private static class SingletonHolder {
        private static final NetworkClient INSTANCE = new NetworkClient();
    }
}
