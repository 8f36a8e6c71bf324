/*
 * Top of the command tree. A single, lazily built instance registers the top-level handlers by
 * name and routes each call to one of them. A call name such as "ad.banner.close" is split at its
 * first dot: the part before the dot picks the handler, and the rest is passed down with the
 * unchanged params for further routing. A name with no dot, or with an unknown first part, gets an
 * illegal-method error.
 */
package com.prisavia.cocos.bridge.core.domain;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.core.domain.ad.AdDomain;
import com.prisavia.cocos.bridge.core.domain.analytics.AnalyticsDomain;
import com.prisavia.cocos.bridge.core.domain.auth.AuthDomain;
import com.prisavia.cocos.bridge.core.domain.channel.ChannelDomain;
import com.prisavia.cocos.bridge.core.domain.privacy.PrivacyDomain;
import com.prisavia.cocos.bridge.core.domain.request.RequestDomain;
import com.prisavia.cocos.bridge.core.domain.sdk.SdkDomain;
import com.prisavia.cocos.bridge.core.domain.start.StartDomain;
import com.prisavia.cocos.bridge.core.domain.system.SystemDomain;

public class RootDomain extends BaseDomain {
    static final String DOMAIN_AD = "ad";
    static final String DOMAIN_REQUEST = "request";
    static final String DOMAIN_ANALYTICS = "analytics";
    static final String DOMAIN_AUTH = "auth";
    static final String DOMAIN_SYSTEM = "system";
    static final String DOMAIN_PRIVACY = "privacy";
    static final String DOMAIN_START = "start";
    static final String DOMAIN_SDK = "sdk";
    static final String DOMAIN_CHANNEL = "channel";

    /**
     * The nested holder class is loaded on the first call here, so the constructor runs once,
     * lazily, under the JVM's class-initialization locking.
     */
    public static RootDomain getInstance() {
        return Holder.INSTANCE;
    }

    private RootDomain() {
        addDomain(DOMAIN_AD, new AdDomain());
        addDomain(DOMAIN_REQUEST, new RequestDomain());
        addDomain(DOMAIN_ANALYTICS, new AnalyticsDomain());
        // The auth and start handlers are shared singletons; every other handler here is a new
        // instance created by this constructor.
        addDomain(DOMAIN_AUTH, AuthDomain.getInstance());
        addDomain(DOMAIN_SYSTEM, new SystemDomain());
        addDomain(DOMAIN_PRIVACY, new PrivacyDomain());
        addDomain(DOMAIN_SDK, new SdkDomain());
        addDomain(DOMAIN_CHANNEL, new ChannelDomain());
        addDomain(DOMAIN_START, StartDomain.getInstance());
    }

    @Override
    public PrisaviaCocosResponse execute(String method, String params) {
        // Limit 2 keeps later dots in the second part: "ad.banner.close" gives "ad" and
        // "banner.close", while "ad" alone gives one element and is rejected just below.
        String[] methodArr = method.split("\\.", 2);
        if (methodArr.length != 2) {
            return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "Illegal method: " + method);
        }
        String domainName = methodArr[0];
        BaseDomain domain = getDomain(domainName);
        if (domain == null) {
            return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "Illegal method: " + method);
        }
        String subMethod = methodArr[1];
        return domain.execute(subMethod, params);
    }

    private static class Holder {
        private static final RootDomain INSTANCE = new RootDomain();
    }
}
