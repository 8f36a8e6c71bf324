/*
 * Drives each ad route of the bridge after consent is granted. Every load must answer at once with
 * a non-empty uniqueId and then fail through the game's onLoadFailed callback with the
 * adapter-not-found code, because no ad loader is found. The test then checks that closing an
 * unknown banner or native id still answers code 0. Last, it expects -1002 for a reward call whose
 * params hold only an empty callback and -1001 for ad.reward.close.
 */
package com.prisavia.cocos;

import static com.prisavia.testing.Bridge.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.prisavia.mediation.api.AdError;
import com.prisavia.testing.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CocosBridgeAdTest {

    /**
     * Builds the load params for one ad type; for banner the function id is banner_main and the
     * callbacks are bannerLoaded and bannerFailed, which are the names the loop reads back.
     */
    private static String params(String type) {
        return "{\"funcId\":\"" + type + "_main\",\"gravity\":\"top\",\"margin\":{\"top\":8},"
                + "\"callback\":{\"onLoaded\":\"" + type + "Loaded\",\"onLoadFailed\":\"" + type + "Failed\"}}";
    }

    @Test
    public void everyAdRouteLoadsAfterConsentToTheLoaderLookup() throws Exception {
        Bridge bridge = Bridge.start();
        try {
            bridge.call("privacy.grant.set", "{\"granted\":true}");
            // Expected start of each failure call's arguments: an opening parenthesis, a quote and
            // the adapter-not-found code, so a line such as splashFailed("<code>... matches.
            String notFound = "(\"" + AdError.ERROR_CODE_ADN_ADAPTER_NOT_FOUND;
            for (String type : new String[]{"splash", "interstitial", "reward", "banner", "native"}) {
                String response = bridge.call("ad." + type, params(type));
                assertTrue(response, JsonParser.parseString(response).getAsJsonObject()
                        .getAsJsonObject("data").get("uniqueId").getAsString().length() > 0);
                assertTrue(Bridge.js(type + "Failed(").startsWith(type + "Failed" + notFound));
            }
            assertEquals("{\"code\":0}", bridge.call("ad.banner.close", "{\"uniqueId\":\"unknown\"}"));
            assertEquals("{\"code\":0}", bridge.call("ad.native.close", "{\"uniqueId\":\"unknown\"}"));
            assertEquals(-1002, code(bridge.call("ad.reward", "{\"callback\":{}}")));
            assertEquals(-1001, code(bridge.call("ad.reward.close", params("reward"))));
        } finally {
            // Stopping the server in finally frees it even when an assertion above fails.
            bridge.server.stop();
        }
    }
}
