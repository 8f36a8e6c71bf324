/*
 * A handle for cancelling a network task and checking its state.
 */
package com.prisavia.network;

public interface TaskController {

    void cancel();

    boolean isCanceled();

    boolean isExecuted();
}
