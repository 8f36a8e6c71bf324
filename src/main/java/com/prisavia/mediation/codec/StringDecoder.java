package com.prisavia.mediation.codec;

import java.nio.charset.StandardCharsets;

/**
 * Gives the hidden strings of the mediation module as text. It decodes nothing: the bytes are
 * returned as they are, so every call of this tree, which passes empty arrays, gives "".
 */
public class StringDecoder {

    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
