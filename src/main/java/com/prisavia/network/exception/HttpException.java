/*
 * Wraps a failed HTTP status code and its message in a checked exception.
 */
package com.prisavia.network.exception;

/**
 * http 请求异常，吧http请求失败的错误码和错误信息封装成异常
 */
public class HttpException extends Exception {
    public HttpException(int code, String msg) {
        super("Http code: " + code + ", msg: " + msg);
    }
}
