/*
 * Supplies the app key as a string to crypto interceptor code.
 */
package com.prisavia.network.interceptor.crypto;

public interface CryptoParamsProvider {

    String getAppKey();
}
