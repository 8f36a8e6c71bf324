package com.prisavia.network;

/**
 * An abstract class rather than an interface: PrisaviaNetworkTask reads the result type T from the
 * generic superclass of the anonymous subclass, e.g. new TaskCallback<BaseResponse<X>>() {...}.
 */
public abstract class TaskCallback<T> {

    public abstract void onEnqueue(TaskController controller);

    public abstract void onResult(T result);

    public abstract void onError(Exception e);
}
