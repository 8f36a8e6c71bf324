/*
 * Routes system calls by the first dot-separated segment of the method to one of five child
 * domains (browser, check, clipboard, toast and debug), passing the remainder and the params on
 * unchanged.
 */
package com.prisavia.cocos.bridge.core.domain.system;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.core.domain.BaseDomain;
import com.prisavia.logging.PrisaviaLog;

public class SystemDomain extends BaseDomain {

    private static final String BROWSER = "browser";
    private static final String CHECK = "check";
    private static final String CLIPBOARD = "clipboard";
    private static final String TOAST = "toast";

    private static final String DEBUG ="debug";

    /**
     * Each key is the first segment of the method script sends, such as "toast" in "toast.show".
     */
    public SystemDomain() {
        addDomain(BROWSER, new BrowserDomain());
        addDomain(CHECK, new CheckDomain());
        addDomain(CLIPBOARD, new ClipboardDomain());
        addDomain(TOAST, new ToastDomain());
        addDomain(DEBUG, new DebugDomain());
    }

    @Override
    public PrisaviaCocosResponse execute(String method, String params) {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, SystemDomain.class.getSimpleName() + " execute: method=" + method + ", params=" + params);
        // Only the first dot splits. "clipboard.set" reaches ClipboardDomain as "set", and "check"
        // alone reaches CheckDomain as "", which it rejects.
        String[] split = method.split("\\.", 2);
        if (split.length == 0) {
            PrisaviaLog.e(PrisaviaCocosBridge.TAG, "SystemDomain execute: method is empty");
            return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "Illegal method: " + method);
        }
        BaseDomain domain = getDomain(split[0]);
        if (domain == null) {
            PrisaviaLog.e(PrisaviaCocosBridge.TAG, "SystemDomain execute: domain is null, method=" + method);
            return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "Illegal method: " + method);
        }
        return domain.execute(split.length > 1 ? split[1] : "", params);
    }
}
