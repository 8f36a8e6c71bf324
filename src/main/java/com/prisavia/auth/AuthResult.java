package com.prisavia.auth;

/**
 * The outcome of a token check or a login: whether the user is logged in, and the current token.
 */
public class AuthResult {
    final boolean isLogin;
    final String token;

    public AuthResult(boolean isLogin, String token) {
        this.isLogin = isLogin;
        this.token = token;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getToken() {
        return token;
    }
}
