/*
 * Walks the bridge from start-up. The view tagged start_scene must first appear over the activity
 * and then leave after start.scene.hide. Consent then starts as refused, with no auth token.
 * Granting it flips privacy.grant.get, and the test waits until a token exists and the ad config
 * endpoint has been requested. The channel routes and the error codes for bad routes and bad
 * request params are checked last.
 */
package com.prisavia.cocos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.prisavia.testing.Bridge.code;

import android.view.View;

import com.prisavia.auth.PrisaviaAuth;
import com.prisavia.testing.Bridge;
import com.prisavia.testing.Looping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CocosBridgeInitTest {

    @Test
    public void initStartSceneConsentChannelAndRouting() throws Exception {
        Bridge bridge = Bridge.start();
        try {
            // the start scene lies over the Cocos activity until the game hides it
            Looping.until(() -> startScene(bridge) != null);
            assertEquals("{\"code\":0}", bridge.call("start.scene.hide", null));
            Looping.until(() -> startScene(bridge) == null);

            // consent: refused until the game sets it, then the modules start
            assertEquals("{\"code\":0,\"data\":{\"result\":false}}", bridge.call("privacy.grant.get", null));
            assertNull(PrisaviaAuth.getToken());
            // Params without a granted field are answered with -1002.
            assertEquals(-1002, code(bridge.call("privacy.grant.set", "{}")));
            assertEquals("{\"code\":0}", bridge.call("privacy.grant.set", "{\"granted\":true}"));
            assertEquals("{\"code\":0,\"data\":{\"result\":true}}", bridge.call("privacy.grant.get", null));
            // Both waits poll because the token and the config request come after the grant call
            // returns, so asserting at once could see neither.
            Looping.until(() -> PrisaviaAuth.getToken() != null);
            Looping.until(() -> !bridge.server.requests("/ad/v1/config").isEmpty());

            assertEquals("{\"code\":0,\"data\":{\"result\":\"test_store\"}}", bridge.call("channel.get", null));
            assertEquals("{\"code\":0,\"data\":{\"result\":true}}", bridge.call("channel.is_store", null));
            assertEquals("{\"code\":0,\"data\":{\"result\":0}}", bridge.call("channel.promote.get", null));

            // routing errors
            assertEquals(-1001, code(bridge.call("", null)));
            assertEquals(-1001, code(bridge.call("nothing.here", null)));
            assertEquals(-1001, code(bridge.call("sdk.realname.stop", null)));
            assertEquals(-1002, code(bridge.call("request.post", "{not json")));
            assertEquals(-1002, code(bridge.call("request.post", "{\"param\":{}}")));
        } finally {
            bridge.server.stop();
        }
    }

    /**
     * Finds the start scene by its tag in the activity's decor view and returns null once the view
     * is gone, which is what the waits above poll for.
     */
    private static View startScene(Bridge bridge) {
        return bridge.activity().getWindow().getDecorView().findViewWithTag("start_scene");
    }
}
