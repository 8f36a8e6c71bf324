/*
 * Builds one shared network client for the ad-config server and hands out tasks from it.
 * ProtoConverterFactory handles only XRequest bodies and XResponse results as protobuf, and Gson
 * is registered for the other types. Every request passes through the V1 crypto interceptor. The
 * constructor reads AdSdkManager and PrisaviaCentralParams, so the first getInstance call needs
 * both to be set up.
 */
package com.prisavia.mediation.net;

import com.obj.ppbb.XProtocl;
import com.prisavia.central.PrisaviaCentralParams;
import com.prisavia.mediation.api.PrisaviaAdSdk;
import com.prisavia.mediation.json.GsonProvider;
import com.prisavia.mediation.sdk.AdSdkManager;
import com.prisavia.network.PrisaviaNetworkClient;
import com.prisavia.network.PrisaviaNetworkTask;
import com.prisavia.network.converter.Converter;
import com.prisavia.network.converter.gson.GsonConverterFactory;
import com.prisavia.network.interceptor.crypto.PrisaviaCryptoInterceptor;

import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * The client of the ad-config server: JSON bodies encrypted as the other modules' (V1), and the
 * position report's XRequest / XResponse in protobuf form. Built on first use, after init.
 */
public final class RequestManager {

    /**
     * Content type of the protobuf request bodies; only the XRequest converter uses it.
     */
    private static final MediaType PROTOBUF = MediaType.get("application/x-protobuf");

    /**
     * volatile, so that a thread which sees a non-null reference in getInstance's double-checked
     * locking also sees a fully built client.
     */
    private static volatile RequestManager instance;

    private final PrisaviaNetworkClient networkClient;

    private RequestManager() {
        // Whether crypto is on comes from PrisaviaCentralParams.enableCrypto(), and debug logging
        // follows the ad config's debug flag under the SDK's tag.
        networkClient = new PrisaviaNetworkClient.Builder()
                .debug(AdSdkManager.getConfig().isDebug(), PrisaviaAdSdk.TAG)
                .addConverterFactory(new ProtoConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
                .executorService(PrisaviaCentralParams.getExecutorService())
                .addInterceptor(new PrisaviaCryptoInterceptor.Builder()
                        .setEnable(PrisaviaCentralParams.enableCrypto())
                        .appKey(PrisaviaCentralParams.getAppKey())
                        .setCryptoVersion(PrisaviaCryptoInterceptor.Version.V1)
                        .build())
                .build();
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public PrisaviaNetworkTask newTask() {
        return networkClient.newTask();
    }

    /**
     * XRequest bodies and XResponse results; other types go to the next factory.
     */
    private static final class ProtoConverterFactory extends Converter.Factory {

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type) {
            // An exact class comparison, so only XRequest itself matches. Any other type,
            // including a parameterized one, gets null here.
            if (type != XProtocl.XRequest.class) {
                return null;
            }
            // Serializes the message with toByteArray into a body of the protobuf media type.
            return (Converter<XProtocl.XRequest, RequestBody>) request ->
                    RequestBody.create(request.toByteArray(), PROTOBUF);
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type) {
            if (type != XProtocl.XResponse.class) {
                return null;
            }
            // Reads the whole body into memory before parsing. A malformed payload makes parseFrom
            // throw InvalidProtocolBufferException.
            return (Converter<ResponseBody, XProtocl.XResponse>) body -> XProtocl.XResponse.parseFrom(body.bytes());
        }
    }
}
