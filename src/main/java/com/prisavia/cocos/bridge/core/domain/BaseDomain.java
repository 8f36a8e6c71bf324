/*
 * Base of a tree of command handlers: each node keeps child handlers by name and must turn a
 * method name and a params string into a response.
 */
package com.prisavia.cocos.bridge.core.domain;

import com.prisavia.cocos.bridge.PrisaviaCocosResponse;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseDomain {

    private final Map<String, BaseDomain> domainMap = new HashMap<>();

    protected final void addDomain(String domainName, BaseDomain domain) {
        domainMap.put(domainName, domain);
    }

    protected final BaseDomain getDomain(String domainName) {
        return domainMap.get(domainName);
    }

    public abstract PrisaviaCocosResponse execute(String method, String params);
}
