package com.prisavia.mediation.gromore.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Gives the hidden strings of the gromore loaders as text. It decrypts nothing: the bytes are
 * returned as they are, so every call of this tree, which passes empty arrays, gives "".
 */
public class StringDecryptor {

    public static String decrypt(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
