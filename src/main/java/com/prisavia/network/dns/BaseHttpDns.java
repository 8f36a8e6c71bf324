/*
 * Resolves host names over HTTPS by querying a JSON DNS endpoint whose URL a subclass supplies,
 * and keeps the addresses in a per-host in-memory cache. lookup asks the cache first, which drops
 * expired entries as it reads. On a miss, sendGetRequest fetches JSON, DnsResponse and Answer
 * parse it, and each address answer becomes an InetAddress cached until now plus its TTL. Expiry
 * uses SystemClock.elapsedRealtime, so wall-clock changes do not affect it. Only the two cache
 * methods are synchronized; the network fetch is not.
 */
package com.prisavia.network.dns;

import android.os.SystemClock;

import okhttp3.Dns;

import com.prisavia.logging.PrisaviaLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  描述:自定义Dns查询标准实现
 */
abstract class BaseHttpDns implements Dns {

    /**
     * DNS record type 5 is CNAME; it is compared as a string because optString turns a numeric
     * JSON 5 into "5".
     */
    private static final String TYPE_CNAME = "5";

    /**
     * 缓存解析的dns
     */
    private final Map<String, List<DnsCache>> dnsCache = new HashMap<>();

    /**
     * Every failure, including the ones raised inside the try, leaves as an UnknownHostException
     * whose message names the service URL.
     */
    @Override
    public final List<InetAddress> lookup(String hostname)  throws UnknownHostException {
        // 先查看是否有缓存
        List<InetAddress> inetAddress = lookupFromCache(hostname);
        // An empty cached list, as when every entry has expired, counts as a miss and falls
        // through to the network.
        if(inetAddress != null && !inetAddress.isEmpty()) return inetAddress;

        String url = getServiceUrl(hostname);
        try {
            // 从远程dns解析
            String response = sendGetRequest(url);
            PrisaviaLog.d("HttpDns", "Lookup from " + url + " response: " + response);

            // 解析响应结果
            DnsResponse dnsResponse = DnsResponse.fromJson(new JSONObject(response));
            // new JSONObject throws on a body that is not a JSON object, and that too ends in the
            // outer catch.
            if (dnsResponse == null) {
                throw new UnknownHostException("Lookup from " + url + " failed: response is null");
            }
            // A missing Status field reads as 0, so only a present non-zero code fails here.
            if (dnsResponse.status != 0) {
                throw new UnknownHostException("Lookup from " + url + " failed: status is " + dnsResponse.status);
            }
            if (dnsResponse.answers == null || dnsResponse.answers.isEmpty()) {
                throw new UnknownHostException("Lookup from " + url + " failed: no answer");
            }

            // 缓存解析结果
            List<InetAddress> inetAddresses = new ArrayList<>(dnsResponse.answers.size());
            for (Answer answer : dnsResponse.answers) {
                // A null answer, left by a non-object array entry, throws on answer.type and so
                // fails the lookup.
                try {
                    // Each address answer is added and cached in turn; one that fails aborts the
                    // lookup, but answers cached before it stay cached. Alias (CNAME) records name
                    // a host, not an address, and are passed over.
                    if (TYPE_CNAME.equals(answer.type)) {
                        continue;
                    }
                    // For an IP literal, getByName parses the text without a network lookup.
                    inetAddresses.add(InetAddress.getByName(answer.data));
                    // 缓存
                    cacheLookup(hostname, answer);
                } catch (Exception e) {
                    throw new UnknownHostException("Lookup from " + url + " failed: " + e.getMessage());
                }
            }

            // Reached empty when every answer was a CNAME.
            if (inetAddresses.isEmpty()) {
                throw new UnknownHostException("Lookup from " + url + " failed: no valid answer");
            }

            // 返回
            return inetAddresses;
        } catch (Exception e) {
            throw new UnknownHostException("Lookup from " + url + " failed: " + e.getMessage());
        }

    }

    /**
     * 缓存
     */
    private synchronized void cacheLookup(String hostname, Answer answer) {
        // Each host maps to one growing list; new answers are appended to whatever entries the
        // host already has.
        List<DnsCache> caches = dnsCache.get(hostname);
        if (caches == null) {
            caches = new ArrayList<>();
            dnsCache.put(hostname, caches);
        }

        DnsCache cache =new DnsCache();
        cache.ip = answer.data;
        cache.expires = answer.expires;
        caches.add(cache);
    }

    /**
     * 从缓存中查找 hostname 的缓存
     * @param hostname 域名
     * @return dns 集合
     */
    private synchronized List<InetAddress> lookupFromCache(String hostname) {
        // Returns null for a host never cached, otherwise a possibly empty list. Entries whose ip
        // fails to parse are skipped but kept.
        List<DnsCache> caches = dnsCache.get(hostname);
        if(caches == null) return null;

        List<InetAddress> inetAddresses = new ArrayList<>();
        Iterator<DnsCache> iterator = caches.iterator();
        while(iterator.hasNext()) {
            DnsCache cache = iterator.next();
            // Removing through the iterator avoids a ConcurrentModificationException. Example:
            // entries expiring at 5000 and 9000, read at elapsedRealtime 6000, leave only the
            // second.
            if(cache.isExpired()) {
                iterator.remove();
                continue;
            }

            try {
                inetAddresses.add(InetAddress.getByName(cache.ip));
            }catch (Exception ignore){}
        }

        return inetAddresses;
    }

    /**
     * 缓存的IP地址
     */
    private static class DnsCache {
        private String ip;
        private long expires;

        /**
         * True once elapsedRealtime reaches expires, so an entry whose expires equals now is
         * already stale.
         */
        private boolean isExpired() {
            return SystemClock.elapsedRealtime() >= expires;
        }
    }


    /**
     * Dns请求的地址
     */
    protected abstract String getServiceUrl(String host);

    /**
     * dns 响应格式
     */
    private static class DnsResponse {
        private int status;
        private List<Answer> answers;

        /**
         * Returns null only for a null object. A missing Answer array leaves answers null, and a
         * non-object array entry adds a null Answer.
         */
        private static DnsResponse fromJson(JSONObject json) {
            // 解析JSON
                if (json == null) {
                    return null;
                }

                DnsResponse dnsResponse = new DnsResponse();
                dnsResponse.status = json.optInt("Status");

                JSONArray answer = json.optJSONArray("Answer");
                if (answer != null) {
                    dnsResponse.answers = new ArrayList<>();
                    for (int i = 0; i < answer.length(); i++) {
                        dnsResponse.answers.add(Answer.fromJson(answer.optJSONObject(i)));
                    }
                }


                return dnsResponse;
            }

    }

    /**
     * 一对域名的解析结果
     */
    private static class Answer {
        private String name;        //域名
        private int ttl;            //有效时间
        private String type;        //解析类型
        private String data;        //结果IP
        private long expires;       //过期时间戳(自定义存储属性)

        private static Answer fromJson(JSONObject json) {
            // 解析JSON
            if (json == null) {
                return null;
            }
            Answer answer = new Answer();
            answer.name = json.optString("name");
            // TTL is in seconds. For example, TTL 300 read at elapsedRealtime 10000 gives expires
            // 310000; a missing TTL gives 0, which makes the entry stale at once.
            answer.ttl = json.optInt("TTL");
            answer.type = json.optString("type");
            answer.data = json.optString("data");
            // 设置过期时间
            answer.expires = SystemClock.elapsedRealtime() + (answer.ttl * 1000L);
            return answer;
        }
    }


    /**
     * 发起 get 请求
     */
    private String sendGetRequest(String urlString) throws Exception {
        // A blocking GET with an Accept of application/dns-json and a 5-second limit each for
        // connect and read. The subclass URLs use IP literals, so the query itself needs no name
        // lookup.
        HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();

        // 设置请求方式为GET
        connection.setRequestProperty("Accept", "application/dns-json");
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.connect();

        // 检查HTTP响应码
        int responseCode = connection.getResponseCode();
        // A non-200 code fails before any body is read.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP response code: " + responseCode);
        }

        // 读取响应内容
        final String result;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            result = response.toString();
        } finally {
            connection.disconnect();
        }

        return result;
    }
}
