package com.prisavia.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class HASH {

    /**
     * The raw digest, e.g. 16 bytes for MD5 (the AES-128 key of PrisaviaCryptoV1).
     */
    public static byte[] hash(String algorithm, String text, Charset charset) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(text.getBytes(charset));
    }

    /**
     * Lower-case hex of the digest of the text.
     */
    public static String hashStr(String algorithm, String text, Charset charset) throws Exception {
        return toHex(hash(algorithm, text, charset));
    }

    /**
     * Lower-case hex of the digest of the file's content.
     */
    public static String hashStr(String algorithm, File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        return toHex(digest.digest());
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
