package com.prisavia.central;

import android.content.Context;

import java.util.concurrent.ExecutorService;

/**
 * Values served through PrisaviaCentralParams. getChannel may be recomputed on each call.
 */
public interface IPrisaviaCentralParams {

    Context getContext();

    ExecutorService getExecutorService();

    String getAppKey();


    int getAppId();

    int getTgPlatform();

    String getChannel();

    String getCentralServer();

    boolean isDebug();

    boolean enableCrypto();

}
