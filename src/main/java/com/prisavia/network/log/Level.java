/*
 * Log detail for HttpLoggingInterceptor; HEADERS and BODY log the same.
 */
package com.prisavia.network.log;

public enum Level {
    NONE,
    BASIC,
    HEADERS,
    BODY
}
