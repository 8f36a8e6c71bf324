package com.prisavia.network.dns;

import okhttp3.Dns;

public class CloudflareDns extends BaseHttpDns {

    /**
     * The resolver is addressed by IP, so reaching it needs no DNS lookup of its own.
     */
    private static final String SERVER_URL = "https://1.1.1.1/dns-query?name=%s";

    public static Dns create() {
        return new CloudflareDns();
    }

    @Override
    protected String getServiceUrl(String host) {
        return String.format(SERVER_URL, host);
    }
}
