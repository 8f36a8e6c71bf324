/*
 * Reports one OAID lookup: the provider name with either the id or an error code and message.
 */
package com.prisavia.oaid;

public interface OaidCallback {

    void onSuccess(String provider, String oaid);

    void onFailed(String provider, int code, String message);
}
