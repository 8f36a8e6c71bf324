/*
 * One no-argument callback, onInit, for PrisaviaCentralParams initialization.
 */
package com.prisavia.central;

public interface PrisaviaCentralParamsInitListener {

    void onInit();
}
