/*
 * Checks each fetch strategy of PrisaviaConfig against the central server, whose config comes from
 * config.json in the temporary folder named by the prisavia.stub.data property. serverHolds
 * rewrites the value the server gives. The steps show that cache only reads what an earlier server
 * read stored, server only and server first read the server, cache first answers from the cache
 * and stores the new value later, and preloadConfig fills the cache. With the server stopped,
 * server first falls back to the cache while server only fails with -1.
 */
package com.prisavia.config;

import static org.junit.Assert.assertEquals;

import com.prisavia.central.PrisaviaCentral;
import com.prisavia.stubs.server.StandInServer;
import com.prisavia.testing.Looping;
import com.prisavia.testing.StandIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PrisaviaConfigTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File configFile;

    /**
     * Writes {"level": {"value": N}}; fetching key level yields the inner object, so fetch reports
     * value=N.
     */
    private void serverHolds(int level) throws Exception {
        Files.write(configFile.toPath(), ("{\"level\": {\"value\": " + level + "}}").getBytes(StandardCharsets.UTF_8));
    }

    /** "value=N" from the cache or the server, or "fail=code". */
    private static String fetch(String key, int strategy) {
        AtomicReference<String> answer = new AtomicReference<>();
        PrisaviaConfig.getInstance().fetchConfig(key, new ConfigCallback() {
            @Override
            public void onSuccess(JSONObject config) {
                // optInt gives 0 when value is missing, so value=0 would mean the object lacked
                // it.
                answer.set("value=" + config.optInt("value"));
            }

            @Override
            public void onFail(int code, String message) {
                answer.set("fail=" + code);
            }
        }, strategy);
        // Polling until either callback sets the answer turns each asynchronous fetch into a plain
        // return value.
        Looping.until(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void eachStrategyReadsItsSourceAndPreloadFillsTheCache() throws Exception {
        System.setProperty("prisavia.stub.data", folder.getRoot().getPath());
        configFile = new File(folder.getRoot(), "config.json");
        StandInServer server = StandIn.startCentral();
        try {
            PrisaviaCentral.onPolicyGrant(true);
            // With nothing cached yet, cache only fails with -1, and an empty key on server only
            // fails with -2.
            assertEquals("fail=-1", fetch("level", PrisaviaConfig.STRATEGY_CACHE_ONLY));
            assertEquals("fail=-2", fetch("", PrisaviaConfig.STRATEGY_SERVER_ONLY));

            serverHolds(1);
            assertEquals("value=1", fetch("level", PrisaviaConfig.STRATEGY_SERVER_FIRST));
            serverHolds(2);
            // the cache still holds 1 until a server read stores 2
            assertEquals("value=1", fetch("level", PrisaviaConfig.STRATEGY_CACHE_ONLY));
            assertEquals("value=2", fetch("level", PrisaviaConfig.STRATEGY_SERVER_ONLY));
            serverHolds(3);
            // cache first answers from the cache and refreshes it in the background
            assertEquals("value=2", fetch("level", PrisaviaConfig.STRATEGY_CACHE_FIRST));
            // The background refresh lands after the cache-first answer, so the cache is polled
            // until it holds 3.
            Looping.until(() -> fetch("level", PrisaviaConfig.STRATEGY_CACHE_ONLY).equals("value=3"));

            serverHolds(4);
            PrisaviaConfig.getInstance().preloadConfig("level");
            Looping.until(() -> fetch("level", PrisaviaConfig.STRATEGY_CACHE_ONLY).equals("value=4"));

            // the server down: server first falls back to the cache, server only fails
            server.stop();
            assertEquals("value=4", fetch("level", PrisaviaConfig.STRATEGY_SERVER_FIRST));
            assertEquals("fail=-1", fetch("level", PrisaviaConfig.STRATEGY_SERVER_ONLY));
        } finally {
            server.stop();
        }
    }
}
