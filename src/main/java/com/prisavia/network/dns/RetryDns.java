/*
 * Calls one resolver up to maxRetries times in a row, with no pause, until it returns a non-empty
 * list. It throws UnknownHostException when every attempt comes back empty or with that exception.
 */
package com.prisavia.network.dns;

import okhttp3.Dns;

import com.prisavia.logging.PrisaviaLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 *  描述: 当dns 查询为空，或者抛出异常时，重试
 */

public class RetryDns implements Dns {

    private final Dns dns;
    private final int maxRetries;

    public static RetryDns create(Dns dns) {
        return new RetryDns(dns);
    }

    public static RetryDns create(Dns dns, int maxRetries) {
        return new RetryDns(dns, maxRetries);
    }


    public RetryDns(Dns dns) {
        // Three attempts in total by default.
        this(dns, 3);
    }

    public RetryDns(Dns dns, int maxRetries) {
        this.dns = dns;
        this.maxRetries = maxRetries;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // maxRetries counts every attempt, not retries after the first; at 0 or below, no attempt
        // is made and the method throws straight away.
        for (int i = 0; i < maxRetries; i++) {
            // Only UnknownHostException is retried; any other exception, such as a
            // NullPointerException from a null list, leaves at once.
            try {
                // 尝试解析域名
                List<InetAddress> inetAddresses = dns.lookup(hostname);
                if (inetAddresses.isEmpty()) {
                    // 解析结果为空，继续重试
                    PrisaviaLog.d("RetryDns", "Empty result for " + hostname + ", retrying");
                } else {
                    // 解析成功，返回结果
                    return inetAddresses;
                }
            } catch (UnknownHostException e) {
                // 解析失败，继续重试
                PrisaviaLog.d("RetryDns", "Failed to resolve " + hostname + ", retrying");
            }
        }

        // 达到最大重试次数，抛出异常
        PrisaviaLog.d("RetryDns", "Could not resolve " + hostname + " after " + maxRetries + " attempts");
        throw new UnknownHostException("Could not resolve " + hostname + " after " + maxRetries + " attempts");
    }
}
