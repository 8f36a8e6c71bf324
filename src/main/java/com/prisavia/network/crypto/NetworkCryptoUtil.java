/*
 * Encrypts a request body before the call goes down the chain and decrypts the response body that
 * comes back. Each step buffers the whole body in memory and swaps in a new one with the same
 * content type. process calls chain.proceed exactly once, between the two steps.
 */
package com.prisavia.network.crypto;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class NetworkCryptoUtil {

    public static Response process(Interceptor.Chain chain, NetworkCrypto networkCrypto) throws Exception {
        // 先请求时加密
        Request request = encryptRequest(chain.request(), networkCrypto);

        // 实际上发起请求
        Response response = chain.proceed(request);

        // 后回复时解密
        return decryptResponse(response, networkCrypto);
    }

    private static Request encryptRequest(Request request, NetworkCrypto networkCrypto) throws Exception {
        RequestBody requestBody = request.body();
        // Bodyless requests such as GET go out unchanged.
        if(requestBody == null) return request;

        try(Buffer buffer = new Buffer()) {
            // 读取原请求体(原文)
            requestBody.writeTo(buffer);
            // writeTo drains the original body into the buffer; try-with-resources closes the
            // buffer once the bytes are copied out.
            byte[] requestBytes = buffer.readByteArray();

            // 加密
            byte[] encrypt = networkCrypto.encrypt(requestBytes);
            // 添加密文
            RequestBody newRequestBody = RequestBody.create(encrypt, requestBody.contentType());

            // 删除原文,赋值密文
            return request.newBuilder()
                    .method(request.method(), newRequestBody)
                    .build();
        }
    }


    private static Response decryptResponse(Response response, NetworkCrypto networkCrypto) throws Exception {
        ResponseBody responseBody = response.body();
        // Every response with a body is decrypted, whatever its status code.
        if(responseBody == null) return response;

        try {
            // 读取原响应体(密文)
            byte[] responseBytes = responseBody.bytes();

            // 解密
            byte[] decrypt = networkCrypto.decrypt(responseBytes);
            // 添加原文
            ResponseBody newResponseBody = ResponseBody.create(decrypt, responseBody.contentType());

            // 删除密文,赋值原文
            return response.newBuilder().body(newResponseBody).build();
        }finally {
            // Closing in finally releases the original body even when decrypt throws.
            responseBody.close();
        }
    }

}
