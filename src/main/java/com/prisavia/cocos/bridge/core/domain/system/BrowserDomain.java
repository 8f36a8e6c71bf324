/*
 * Opens a url sent by script in BrowserActivity on top of the Cocos activity, for the "open"
 * method.
 */
package com.prisavia.cocos.bridge.core.domain.system;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.core.domain.BaseDomain;
import com.prisavia.cocos.bridge.core.module.browser.BrowserActivity;
import com.prisavia.cocos.bridge.core.util.CocosUtil;
import com.prisavia.cocos.bridge.core.util.GsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Objects;

public class BrowserDomain extends BaseDomain {
    @Override
    public PrisaviaCocosResponse execute(String method, String params) {
        if (Objects.equals(method, "open")) {
            try {
                // Params must be a JSON object with a primitive url. A missing or non-primitive
                // url, unparsable params, or an exception from starting the activity all yield
                // ERROR_ILLEGAL_PARAMS.
                JsonObject json = GsonUtil.fromJson(params, JsonObject.class);
                JsonElement url = json.get("url");
                if (url == null || !url.isJsonPrimitive()) {
                    return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_PARAMS, "Illegal params: " + params);
                }
                // getAsString turns a number or boolean into its text, so {"url": 1} also passes
                // the check above.
                String urlString = url.getAsString();
                BrowserActivity.start(CocosUtil.getCocosActivity(), urlString);
                return PrisaviaCocosResponse.buildSuccess(null);
            } catch (Exception e) {
                return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_PARAMS, "Illegal params: " + params);
            }
        }
        // Unknown methods are also answered with ERROR_ILLEGAL_PARAMS and the params text, not the
        // method name.
        return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_PARAMS, "Illegal params: " + params);
    }
}
