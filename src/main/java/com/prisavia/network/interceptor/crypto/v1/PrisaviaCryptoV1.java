/*
 * The version 1 handler encrypts and decrypts JSON and form-urlencoded bodies with AES, using a
 * key that HASH.hash derives with "MD5" from the app key followed by a millisecond timestamp. Each
 * request gets a fresh timestamp, sent in a header together with the app key and version, so the
 * receiver can derive the same key. A response's key is rebuilt from the timestamp header the
 * response carries. One shared instance holds one encrypt cipher and one decrypt cipher, and each
 * call re-initialises the relevant cipher with its message key under a lock.
 */
package com.prisavia.network.interceptor.crypto.v1;

import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import com.prisavia.crypto.HASH;
import com.prisavia.network.interceptor.crypto.PrisaviaCryptoInterceptor;
import com.prisavia.network.interceptor.crypto.PrisaviaNetworkCrypto;
import com.prisavia.network.interceptor.crypto.CryptoParamsProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PrisaviaCryptoV1 implements PrisaviaNetworkCrypto {

    /**
     * ECB with PKCS5 padding uses no IV, so the key alone is enough to decrypt.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String TYPE_APPLICATION = "application";
    private static final String SUBTYPE_JSON = "json";
    private static final String SUBTYPE_FORM = "x-www-form-urlencoded";

    /**
     * These are shared by all callers of the singleton; either one is null if the transformation
     * is unavailable, and the matching handle method then throws IOException.
     */
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;

    // 单例模式
    public static PrisaviaCryptoV1 getInstance() {
        // The holder class loads on the first call, so the instance and its ciphers are created
        // lazily and only once.
        return PrisaviaCryptoV1.SingletonHolder.INSTANCE;
    }

    private PrisaviaCryptoV1() {
        // Lookup failures are swallowed here and reported later, when a request or response
        // actually needs the cipher.
        Cipher encryptCipher = null;
        try {
            encryptCipher = Cipher.getInstance(TRANSFORMATION);
        } catch (Exception ignored) {
        }
        Cipher decryptCipher = null;
        try {
            decryptCipher = Cipher.getInstance(TRANSFORMATION);
        } catch (Exception ignored) {
        }
        this.encryptCipher = encryptCipher;
        this.decryptCipher = decryptCipher;
    }

    @Override
    public String version() {
        return PrisaviaCryptoInterceptor.Version.V1.getVersion();
    }

    @Override
    public boolean isRequestSupport(MediaType contentType) {
        return isSupportContentType(contentType);
    }

    @Override
    public boolean isResponseSupport(MediaType contentType) {
        return isSupportContentType(contentType);
    }


    @Override
    public Request handleRequest(Request originalRequest, CryptoParamsProvider cryptoParamsProvider) throws IOException {
        if (encryptCipher == null) {
            throw new IOException("encryptCipher is null");
        }

        RequestBody body = originalRequest.body();
        if (body == null) {
            return originalRequest;
        }

        try (Buffer buffer = new Buffer()) {
            // Each new timestamp gives a new key, e.g. app key "k" at timestamp 42 hashes the
            // string "k42".
            long timestamp = System.currentTimeMillis();
            byte[] key = HASH.hash("MD5", cryptoParamsProvider.getAppKey() + timestamp, StandardCharsets.UTF_8);
            body.writeTo(buffer);
            // The whole body is read into memory before encryption.
            byte[] requestBytes = buffer.readByteArray();
            // Holding the cipher's lock keeps init and doFinal together, so another thread cannot
            // re-key the shared cipher between them; getEncryptCipher also locks the instance.
            synchronized (encryptCipher) {
                Cipher encryptCipher = getEncryptCipher(key);
                byte[] encryptedBytes = encryptCipher.doFinal(requestBytes);

                // The timestamp header carries what the receiver needs to rebuild the key; the
                // original content type is kept, and the new body's length comes from the
                // ciphertext.
                return originalRequest.newBuilder()
                        .header(PrisaviaCryptoInterceptor.HEADER_TIMESTAMP, String.valueOf(timestamp))
                        .header(PrisaviaCryptoInterceptor.HEADER_APP_KEY, cryptoParamsProvider.getAppKey())
                        .header(PrisaviaCryptoInterceptor.HEADER_VERSION, version())
                        .method(originalRequest.method(),
                                RequestBody.create(encryptedBytes, body.contentType()))
                        .build();
            }
        } catch (Exception e) {
            // Any failure, including a cipher error, is wrapped as IOException so OkHttp reports
            // it through the call like other I/O failures.
            throw new IOException(e);
        }
    }

    @Override
    public Response handleResponse(Response originalResponse, CryptoParamsProvider cryptoParamsProvider) throws IOException {
        if (decryptCipher == null) {
            throw new IOException("decryptCipher is null");
        }

        // A response that has the version header but no timestamp cannot be keyed, so it fails
        // instead of passing through.
        String timestampStr = originalResponse.header(PrisaviaCryptoInterceptor.HEADER_TIMESTAMP);
        if (TextUtils.isEmpty(timestampStr)) {
            throw new IOException("timestamp is empty");
        }
        // The try block closes the original body after it has been fully read; the returned
        // response carries a new in-memory body.
        try (ResponseBody body = originalResponse.body()) {
            if (body == null) {
                return originalResponse;
            }

            // A non-numeric timestamp throws NumberFormatException, which the catch below wraps as
            // IOException.
            long timestamp = Long.parseLong(timestampStr);
            byte[] key = HASH.hash("MD5", cryptoParamsProvider.getAppKey() + timestamp, StandardCharsets.UTF_8);

            byte[] responseBytes = body.bytes();
            synchronized (decryptCipher) {
                Cipher decryptCipher = getDecryptCipher(key);
                byte[] decryptedBytes = decryptCipher.doFinal(responseBytes);

                return originalResponse.newBuilder()
                        .body(ResponseBody.create(decryptedBytes, body.contentType()))
                        .build();
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Only application/json and application/x-www-form-urlencoded match; type() and subtype()
     * exclude parameters such as charset, so those parameters do not affect the result.
     */
    private boolean isSupportContentType(MediaType contentType) {
        String type = contentType.type();
        String subtype = contentType.subtype();
        return TYPE_APPLICATION.equals(type) &&
                (SUBTYPE_JSON.equals(subtype) || SUBTYPE_FORM.equals(subtype));
    }

    /**
     * init resets the cipher with the new key, so each doFinal starts a fresh encryption.
     */
    private synchronized Cipher getEncryptCipher(byte[] key) throws Exception {
        encryptCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return encryptCipher;
    }

    /**
     * This mirrors getEncryptCipher; a key that does not match the encrypting side makes doFinal
     * fail on padding, which handleResponse wraps as IOException.
     */
    private synchronized Cipher getDecryptCipher(byte[] key) throws Exception {
        decryptCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return decryptCipher;
    }

    private static class SingletonHolder {
        private static final PrisaviaCryptoV1 INSTANCE = new PrisaviaCryptoV1();
    }


}
