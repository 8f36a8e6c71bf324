/*
 * Encrypts and decrypts raw byte payloads; either direction may throw.
 */
package com.prisavia.network.crypto;

public interface NetworkCrypto {

    byte[] encrypt(byte[] data) throws Exception;

    byte[] decrypt(byte[] data) throws Exception;
}
