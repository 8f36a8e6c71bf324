/*
 * Routes SDK calls by the first dot-separated segment of the method to a registered child domain,
 * passing the rest of the method and the params on unchanged. Only RealNameDomain is registered,
 * under "realname".
 */
package com.prisavia.cocos.bridge.core.domain.sdk;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.core.domain.BaseDomain;
import com.prisavia.logging.PrisaviaLog;

public class SdkDomain extends BaseDomain {

    private static final String REAL_NAME = "realname";

    public SdkDomain() {
        addDomain(REAL_NAME, new RealNameDomain());
    }

    @Override
    public PrisaviaCocosResponse execute(String method, String params) {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, SdkDomain.class.getSimpleName() + " execute: method=" + method + ", params=" + params);

        // Limit 2 splits only at the first dot. "realname.start" gives ["realname", "start"],
        // while "realname" gives ["realname"] and the child then receives "".
        String[] split = method.split("\\.", 2);
        if (split.length == 0) {
            PrisaviaLog.e(PrisaviaCocosBridge.TAG, "SdkDomain execute: method is empty");
            return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "Illegal method: " + method);
        }
        BaseDomain domain = getDomain(split[0]);
        // An unknown first segment, such as "pay.start", is rejected here with
        // ERROR_ILLEGAL_METHOD.
        if (domain == null) {
            PrisaviaLog.e(PrisaviaCocosBridge.TAG, "SdkDomain execute: domain is null, method=" + method);
            return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "Illegal method: " + method);
        }
        return domain.execute(split.length > 1 ? split[1] : "", params);
    }
}
