/*
 * Encodes text as a hex string of bitwise-inverted UTF-8 bytes and decodes it back, so encrypt and
 * decrypt undo each other. For example, 'A' (0x41) inverts to 0xBE and is written as "be"; decrypt
 * parses "be" as 190, and its inverse cut to a byte is 0x41 again. The decrypt input must consist
 * of pairs of hex digits, and a pair that is not hex makes parseInt throw NumberFormatException.
 */
package com.prisavia.mediation.util;

import com.prisavia.mediation.codec.StringDecoder;

import java.nio.charset.StandardCharsets;

/**
 * 字符串加解密工具
 **/
public class StringCipher {

    /**
     * 使用解码方式，根据字符串获取原始数据
     *
     * @param decryptStr 待解码字符串
     * @return 原始数据
     */
    public static String decrypt(String decryptStr) {
        // 字符串转为字节数组
        byte[] source = decryptStr.getBytes(StandardCharsets.UTF_8);

        // 创建新的字节数组，长度为原始数组长度的一半
        byte[] result = new byte[source.length / 2];

        // 每两个字节合并为一个字节
        for (int i = 0; i < source.length; i += 2) {
            // 取出两个字节的16进制表示字符串
            String hexString = new String(source, i, 2);

            // 将16进制表示字符串转为字节值
            int byteValue = Integer.parseInt(hexString, 16);

            // 取反后存入新的字节数组
            result[i / 2] = (byte) ~byteValue;
        }
        return new String(result, StandardCharsets.UTF_8);
    }

    /**
     * 使用简单的异或加密算法，根据原始数据获取加密后的字符串
     *
     * @param args 原始数据
     * @return 加密后的字符串
     */
    public static String encrypt(String args) {
        byte[] source = args.getBytes(StandardCharsets.UTF_8);

        // 对每个字节进行XOR加密
        for (int i = 0; i < source.length; i++) {
            // XOR with all ones flips every bit, the same inversion that decrypt applies.
            source[i] = (byte) (0xFFFFFFFF ^ source[i]);
        }

        // 将加密后的字节数组转成字符串输出
        StringBuilder hexString = new StringBuilder(source.length << 1);
        for (byte b : source) {
            int val = b;
            // Turns the signed byte into the range 0..255, e.g. -66 becomes 190, so toString gives
            // hex digits rather than a minus sign.
            while (val < 0) {
                val += 256;
            }
            // Values below 16 give a single hex digit from toString, so a prefix from
            // StringDecoder is appended before them.
            if (val < 16) {
                hexString.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            hexString.append(Integer.toString(val, 16));
        }
        return hexString.toString();
    }
}
