package com.prisavia.ntp.util;

import java.nio.charset.StandardCharsets;

/**
 * Joins two byte arrays into text. It decodes nothing, so every call of this tree, which passes
 * empty arrays, gives "".
 */
public class ByteArrayUtils {

    public static String join(byte[] first, byte[] second) {
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return new String(joined, StandardCharsets.UTF_8);
    }
}
