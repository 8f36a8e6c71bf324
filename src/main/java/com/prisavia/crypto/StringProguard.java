package com.prisavia.crypto;

import java.nio.charset.StandardCharsets;

public class StringProguard {

    // Input is a hex string; each pair of hex digits is one bitwise-inverted byte of the UTF-8 result.
    public static String decode(String decode) {
        byte[] originBytes = decode.getBytes(StandardCharsets.UTF_8);
        byte[] targetBytes = new byte[originBytes.length / 2];

        // The input must be an even number of hex digits: "9e" parses to 0x9E and inverts to 0x61
        // ('a'). An odd length throws.
        for (int i = 0; i < originBytes.length; i += 2) {
            String byteStr = new String(originBytes, i, 2);
            targetBytes[i / 2] = (byte) ~Integer.parseInt(byteStr, 16);
        }

        return new String(targetBytes, StandardCharsets.UTF_8);
    }
}
