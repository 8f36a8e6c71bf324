/*
 * Lets the game script read and set the privacy-policy consent flag. "grant.get" returns the
 * current flag as {"result": bool}. "grant.set" reads a boolean "granted" from the JSON params,
 * passes it on, and returns an empty success. Any other method is an illegal-method error.
 */
package com.prisavia.cocos.bridge.core.domain.privacy;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.central.PrisaviaCentral;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.core.domain.BaseDomain;
import com.prisavia.cocos.bridge.core.util.GsonUtil;
import com.prisavia.logging.PrisaviaLog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class PrivacyDomain extends BaseDomain {

    private static final String GRANT_GET = "grant.get";
    private static final String GRANT_SET = "grant.set";

    @Override
    public PrisaviaCocosResponse execute(String method, String params) {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, getClass().getSimpleName() + " execute(" + method + ", " + params + ")");

        // Constant-first equals, so a null method reaches the illegal-method error instead of
        // throwing.
        if (GRANT_GET.equals(method)) {
            return getPrivacyGrantStatus();
        } else if (GRANT_SET.equals(method)) {
            return setPrivacyGrantStatus(params);
        }

        return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "Illegal method: " + method);

    }

    private PrisaviaCocosResponse setPrivacyGrantStatus(String params) {
        try {
            JsonObject paramsObject = GsonUtil.fromJson(params, JsonObject.class);
            JsonElement isGrantedElement = paramsObject.get("granted");
            // A missing "granted" key is rejected here. An explicit null or a non-primitive value
            // instead makes getAsBoolean throw, and the catch turns that into the same params
            // error.
            if (isGrantedElement == null) {
                return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_PARAMS, "params error, params: " + params);
            }
            boolean isGranted = isGrantedElement.getAsBoolean();
            // Only reached with a parsed value, so bad params never change the stored consent.
            PrisaviaCentral.onPolicyGrant(isGranted);
            PrisaviaLog.d(PrisaviaCocosBridge.TAG, "setPrivacyGrantStatus() isGranted: " + isGranted);
        } catch (Exception e) {
            PrisaviaLog.e(PrisaviaCocosBridge.TAG, "setPrivacyGrantStatus() error: " + e.getMessage());
            return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_PARAMS, "params error, params: " + params);
        }
        return PrisaviaCocosResponse.buildSuccess(null);
    }

    private PrisaviaCocosResponse getPrivacyGrantStatus() {
        boolean isPolicyGranted = PrisaviaCentral.isPolicyGranted();
        JsonObject result = new JsonObject();
        result.addProperty("result", isPolicyGranted);
        return PrisaviaCocosResponse.buildSuccess(result);
    }

}
