package com.prisavia.auth;

/**
 * code is one of PrisaviaAuth's error constants. serverCode and serverMessage hold the server's
 * reply, or -1 and "" when none was received.
 */
public class AuthException extends Exception {
    public final int code;
    public final String message;
    public final int serverCode;
    public final String serverMessage;

    public AuthException(int code, String message, int serverCode, String serverMessage) {
        super(message);
        this.code = code;
        this.message = message;
        this.serverCode = serverCode;
        this.serverMessage = serverMessage;
    }

    /**
     * Used for network failures, where there is no server code to report.
     */
    public AuthException(int code, String message) {
        this(code, message, -1, "");
    }

    @Override
    public String toString() {
        return "AuthException{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", serverCode=" + serverCode +
                ", serverMessage='" + serverMessage + '\'' +
                '}';
    }
}
