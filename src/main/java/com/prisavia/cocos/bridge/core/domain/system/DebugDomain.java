/*
 * Reports to script whether the bridge runs in debug mode. "get" returns the string "true" or
 * "false" under "result"; any other method is answered with ERROR_ILLEGAL_PARAMS.
 */
package com.prisavia.cocos.bridge.core.domain.system;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.core.PrisaviaCocosBridgeImpl;
import com.prisavia.cocos.bridge.core.domain.BaseDomain;
import com.google.gson.JsonObject;

import java.util.Objects;

public class DebugDomain extends BaseDomain {
    @Override
    public PrisaviaCocosResponse execute(String method, String params) {
        if (Objects.equals("get",method)){
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("result", PrisaviaCocosBridgeImpl.getInstance().isDebug() ?"true":"false");
            return PrisaviaCocosResponse.buildSuccess(jsonObject);
        }
        return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_PARAMS, "Illegal params: " + params);
    }
}
