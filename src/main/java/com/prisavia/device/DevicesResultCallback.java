/*
 * Generic result callback: a value of type T, or the exception instead.
 */
package com.prisavia.device;

public interface DevicesResultCallback<T> {

    void onResult(T result);

    void onError(Exception e);
}
