package com.prisavia.network.dns;

import okhttp3.Dns;

/**
 * 描述:Google Dns http 解析方式
 */
public class GoogleDns extends BaseHttpDns {
    /**
     * This is also an IP literal, so the resolver is reached without a prior DNS lookup.
     */
    private static final String RESOLVE_SERVER = "https://8.8.8.8/resolve?name=%s";

    public static Dns create() {
        return new GoogleDns();
    }

    /**
     * 获取服务地址
     */
    @Override
    protected String getServiceUrl(String host) {
        return String.format(RESOLVE_SERVER, host);

    }
}
