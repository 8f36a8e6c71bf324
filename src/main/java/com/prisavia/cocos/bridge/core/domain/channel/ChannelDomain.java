/*
 * Answers channel queries from the game script: the channel value, whether the build counts as a
 * store build, and the raw promotion platform id. Each answer is wrapped as {"result": value} in a
 * success response, and params are ignored.
 */
package com.prisavia.cocos.bridge.core.domain.channel;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.central.PrisaviaCentral;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.core.domain.BaseDomain;
import com.prisavia.logging.PrisaviaLog;
import com.google.gson.JsonObject;

public class ChannelDomain extends BaseDomain {

    private static final String GET = "get";
    private static final String IS_STORE = "is_store";
    private static final String PROMOTE_GET = "promote.get";

    @Override
    public PrisaviaCocosResponse execute(String method, String params) {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, ChannelDomain.class.getSimpleName() + " execute: method=" + method + ", params=" + params);
        switch (method) {

            case GET:
                return getChannel();

            case IS_STORE:
                return isStoreChannel();

            case PROMOTE_GET:
                return getPromoteID();

            default:
                break;
        }
        return null;
    }

    private PrisaviaCocosResponse getPromoteID() {
        // Returns, as a number, the same platform id that isStoreChannel tests.
        int platform = PrisaviaCentral.getTgPlatform();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("result", platform);
        return PrisaviaCocosResponse.buildSuccess(jsonObject);
    }

    private PrisaviaCocosResponse isStoreChannel() {
        int platform = PrisaviaCentral.getTgPlatform();
        boolean isStore = false;
        // Only ids 0 and 107 count as store. For example, 107 gives {"result": true}, while 5
        // gives {"result": false}.
        if (platform == 0 || platform == 107) {
            isStore = true;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("result", isStore);
        return PrisaviaCocosResponse.buildSuccess(jsonObject);
    }

    private PrisaviaCocosResponse getChannel() {
        JsonObject jsonObject = new JsonObject();
        // The channel value is returned as given, with no mapping.
        jsonObject.addProperty("result", PrisaviaCentral.getChannel());
        return PrisaviaCocosResponse.buildSuccess(jsonObject);
    }

}
