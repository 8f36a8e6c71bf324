package com.prisavia.network.interceptor.crypto;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public interface PrisaviaNetworkCrypto {

    /**
     * 任何实现类必须提供版本号和版本号对应的 PrisaviaCryptoInterceptor.Version 一致
     * @return 版本号
     */
    String version();

    /**
     * 是否支持加密。该版本对该请求的处理是否支持加解密
     * @param contentType 请求的 contentType
     * @return true 表示支持加解密, false 表示不支持加解密
     */
    boolean isRequestSupport(MediaType contentType);

    /**
     * 是否支持解密。该版本对该响应的处理是否支持加解密
     * @param contentType 响应的 contentType
     * @return true 表示支持加解密, false 表示不支持加解密
     */
    boolean isResponseSupport(MediaType contentType);

    /**
     * 加密请求
     * @param request 原始请求
     * @return 加密后的请求
     */
    Request  handleRequest(Request request, CryptoParamsProvider cryptoParamsProvider) throws IOException;

    /**
     * 解密响应
     * @param response 原始响应
     * @return 解密后的响应
     */
    Response handleResponse(Response response, CryptoParamsProvider cryptoParamsProvider) throws IOException;

}
