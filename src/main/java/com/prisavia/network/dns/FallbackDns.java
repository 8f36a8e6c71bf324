/*
 * Tries several resolvers in the order given and returns the first non-empty result. Failures are
 * logged and skipped, and only when all of them fail does it throw.
 */
package com.prisavia.network.dns;

import okhttp3.Dns;

import com.prisavia.logging.PrisaviaLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class FallbackDns implements Dns {
    private final Dns[] dnsBackups;

    public static FallbackDns create(Dns... dnsBackups) {
        return new FallbackDns(dnsBackups);
    }

    public FallbackDns(Dns... dnsBackups) {
        this.dnsBackups = dnsBackups;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        PrisaviaLog.d("FallbackDns", "lookup: %s, thread: %s", hostname, Thread.currentThread().getName());
        for (Dns dns : dnsBackups) {
            // Null entries are skipped; with no resolvers at all, the loop is empty and the method
            // throws at once.
            if (dns != null) {
                try {
                    // Any exception is caught, including a NullPointerException from a resolver
                    // that returns null, so the next resolver is tried.
                    List<InetAddress> inetAddresses = dns.lookup(hostname);
                    if (!inetAddresses.isEmpty()) {
                        // 找到结果
                        return inetAddresses;
                    }

                } catch (Exception e) {
                    // 如果抛出异常，就尝试下一个 Dns
                    PrisaviaLog.d("FallbackDns", "lookup failed: " + e.getMessage());
                }
            }
        }

        // 全部都没找到，抛出异常
        throw new UnknownHostException("All Dns failed to resolve " + hostname);
    }
}
