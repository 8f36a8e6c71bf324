/*
 * Handles the "start" method by handing YSDK.init to ThreadUtil.runOnMainThread and answering
 * success right away, regardless of how init turns out. Params are ignored. Any other method,
 * including the empty string passed when the caller gave no subcommand, is an illegal method.
 */
package com.prisavia.cocos.bridge.core.domain.sdk;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.core.domain.BaseDomain;
import com.prisavia.sdk.ysdk.YSDK;
import com.prisavia.utils.thread.ThreadUtil;

import java.util.Objects;

public class RealNameDomain extends BaseDomain {



    @Override
    public PrisaviaCocosResponse execute(String method, String params) {
        if (Objects.equals(method, "start")) {
            ThreadUtil.runOnMainThread(YSDK::init);
            return PrisaviaCocosResponse.buildSuccess(null);
        }
        return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "Illegal method: " + method);
    }
}
