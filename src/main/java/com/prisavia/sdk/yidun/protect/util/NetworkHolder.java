/*
 * Builds one network client when the class loads and returns that same client from every
 * networkClient() call. Debug mode, executor, crypto switch and app key are read from
 * PrisaviaCentralParams only at that moment, so they must be set before this class is first
 * touched. The client converts bodies with the auth module's Gson and adds a V1 crypto
 * interceptor, which is enabled according to enableCrypto().
 */
package com.prisavia.sdk.yidun.protect.util;

import com.prisavia.central.PrisaviaCentralParams;
import com.prisavia.network.PrisaviaNetworkClient;
import com.prisavia.network.converter.gson.GsonConverterFactory;
import com.prisavia.network.interceptor.crypto.PrisaviaCryptoInterceptor;

public class NetworkHolder {

    private static final PrisaviaNetworkClient INSTANCE = new PrisaviaNetworkClient.Builder()
            .debug(PrisaviaCentralParams.isDebug(), "YiDunProtect")
            .addConverterFactory(GsonConverterFactory.create(com.prisavia.auth.utils.GsonHolder
                    .gson()))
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
