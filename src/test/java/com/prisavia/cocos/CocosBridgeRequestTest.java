/*
 * Sends the bridge's request routes to the local server and reads the game's callbacks. A post's
 * onSuccess argument echoes the game's params together with added common fields such as os, and a
 * get's query values come back as plain decoded strings. A server Failure reaches onFail with its
 * code and an escaped message, and a non-2xx answer reaches onFail with -1. request.put gets
 * -1001. Finally, analytics.event must appear in the analytics SDK's event list and, after
 * polling, in a request to the event push endpoint.
 */
package com.prisavia.cocos;

import static com.prisavia.testing.Bridge.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prisavia.stubs.server.StandInServer;
import com.prisavia.testing.Bridge;
import com.prisavia.testing.Looping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.gravity.android.GravityEngineSDK;

@RunWith(RobolectricTestRunner.class)
public class CocosBridgeRequestTest {

    /** The JSON argument of a JS call such as ok("{...}"). */
    private static JsonObject argument(String js) {
        // For ok("{\"a\":1}") the text between the first ( and the last ) is a quoted string; the
        // first parse unwraps that JSON string literal and the second parses its content as an
        // object.
        String quoted = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        return JsonParser.parseString(JsonParser.parseString(quoted).getAsString()).getAsJsonObject();
    }

    @Test
    public void requestsReachTheGameServerAndEventsTheAnalytics() throws Exception {
        Bridge bridge = Bridge.start();
        try {
            bridge.call("privacy.grant.set", "{\"granted\":true}");
            // Template that closes the params object; the two %s become the onSuccess and onFail
            // names, so each request below gets its own callback pair.
            String callback = ",\"callback\":{\"onSuccess\":\"%s\",\"onFail\":\"%s\"}}";

            // post: the common fields and the game's params, encrypted, echoed back as data
            assertEquals("{\"code\":0}", bridge.call("request.post", "{\"url\":\"" + bridge.server.url()
                    + "/game/score\",\"param\":{\"score\":12,\"ak\":\"mine\"}" + String.format(callback, "postOk", "postFail")));
            JsonObject posted = argument(Bridge.js("postOk("));
            assertEquals(12, posted.get("score").getAsInt());
            // ak must come back as the game sent it, mine, next to the added os field.
            assertEquals("mine", posted.get("ak").getAsString());
            assertEquals("android", posted.get("os").getAsString());

            // get: a string value goes out as itself, not in JSON quotes, and encoded
            bridge.call("request.get", "{\"url\":\"" + bridge.server.url() + "/game/profile\",\"param\":{\"id\":\"abc\",\"n\":2,\"q\":\"fish & chips\"}"
                    + String.format(callback, "getOk", "getFail"));
            JsonObject got = argument(Bridge.js("getOk("));
            assertEquals("abc", got.get("id").getAsString());
            // n was sent as the number 2 but is read back as the string "2", as a query value.
            assertEquals("2", got.get("n").getAsString());
            assertEquals("fish & chips", got.get("q").getAsString());

            // a server's refusal reaches onFail with its code and message, line breaks escaped for the script
            bridge.server.register("/game/closed", call -> {
                throw new StandInServer.Failure(5, "closed today\nback tomorrow");
            });
            bridge.call("request.post", "{\"url\":\"" + bridge.server.url() + "/game/closed\",\"param\":{}" + String.format(callback, "x", "closed"));
            // The expected text holds a backslash and n inside the quotes: the message's newline
            // is escaped so that the script call stays on one line.
            assertEquals("closed(5,\"closed today\\nback tomorrow\")", Bridge.js("closed("));

            // a non-2xx answer reaches onFail with -1
            bridge.call("request.get", "{\"url\":\"" + bridge.server.url() + "/files/none\"" + String.format(callback, "x", "missing"));
            assertTrue(Bridge.js("missing(").startsWith("missing(-1,"));
            // A put route answers -1001 from the bridge itself, with no callback named.
            assertEquals(-1001, code(bridge.call("request.put", "{\"url\":\"" + bridge.server.url() + "\"}")));

            // analytics.event: to the analytics upload and to Gravity Engine
            assertEquals("{\"code\":0}", bridge.call("analytics.event", "{\"eventId\":\"level_up\",\"props\":{\"level\":3}}"));
            // The analytics SDK's record is the event id followed by its props in brackets.
            assertTrue(GravityEngineSDK.events().contains("level_up [{\"level\":3}]"));
            // The push upload arrives later, so the test polls the recorded requests for one whose
            // text holds ev set to level_up.
            Looping.until(() -> bridge.server.requests("/central/open/v1/event/push").stream()
                    .anyMatch(request -> request.toString().contains("\"ev\":\"level_up\"")));
        } finally {
            bridge.server.stop();
        }
    }
}
