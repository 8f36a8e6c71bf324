/*
 * Request body holding the app key plus the auth token AuthTokenManager holds at construction
 * time.
 */
package com.prisavia.auth.dto;

import com.prisavia.auth.AuthTokenManager;
import com.google.gson.annotations.SerializedName;

public class AuthTokenRequest extends AppKeyRequest {

    @SerializedName("authToken")
    private final String authToken;

    public AuthTokenRequest() {
        authToken = AuthTokenManager.getInstance().getToken();
    }
}
