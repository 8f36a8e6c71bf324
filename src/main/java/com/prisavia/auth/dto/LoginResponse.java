/*
 * Data payload of a successful SMS login; SMSAuthImpl stores authToken and only logs the newReg
 * flag, read through isNewcomer.
 */
package com.prisavia.auth.dto;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("newReg")
    private boolean isNewcomer;

    @SerializedName("authToken")
    private String authToken;

    public String getAuthToken() {
        return authToken;
    }

    public boolean isNewcomer() {
        return isNewcomer;
    }
}
