/*
 * Login body that adds the phone number and verification code to the fields CommonRequest
 * collects.
 */
package com.prisavia.auth.dto;

import com.google.gson.annotations.SerializedName;

public class SMSLoginRequest extends CommonRequest {

    @SerializedName("phone")
    private final String phone;

    @SerializedName("code")
    private final String code;

    public SMSLoginRequest(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
