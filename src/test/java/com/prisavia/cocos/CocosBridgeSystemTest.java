/*
 * Exercises the bridge's system routes in turn. browser.open must start BrowserActivity, whose
 * WebView, the first child of the content view, loads the given URL; without a url the route
 * answers -1002. With developer settings on in Settings.Global, the developer check answers true,
 * while the usb check answers false and the proxy check answers the string "false". Clipboard set
 * and get round-trip a value, toast.show shows its text, debug.get answers the string "false", and
 * sdk.realname.start answers 0 before YSDK reports itself initialized.
 */
package com.prisavia.cocos;

import static com.prisavia.testing.Bridge.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prisavia.cocos.bridge.core.module.browser.BrowserActivity;
import com.prisavia.sdk.ysdk.YSDK;
import com.prisavia.testing.Bridge;
import com.prisavia.testing.Looping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CocosBridgeSystemTest {

    @Test
    public void systemRoutes() throws Exception {
        Bridge bridge = Bridge.start();
        Application app = RuntimeEnvironment.getApplication();
        try {
            assertEquals("{\"code\":0}", bridge.call("system.browser.open", "{\"url\":\"https://example.org/help\"}"));
            Intent browser = shadowOf(app).getNextStartedActivity();
            BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, browser).setup().get();
            ViewGroup content = page.findViewById(android.R.id.content);
            // The WebView is read as the content view's first child, and its last loaded URL shows
            // that the intent carried the url.
            assertEquals("https://example.org/help", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
            assertEquals(-1002, code(bridge.call("system.browser.open", "{}")));

            // Setting DEVELOPMENT_SETTINGS_ENABLED to 1 is what the developer check must report as
            // true.
            Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
            assertEquals("{\"code\":0,\"data\":{\"result\":true}}", bridge.call("system.check.developer", null));
            assertEquals("{\"code\":0,\"data\":{\"result\":false}}", bridge.call("system.check.usb", null));
            // The proxy answer, like debug.get, is a JSON string rather than a boolean, unlike the
            // developer and usb checks.
            assertEquals("{\"code\":0,\"data\":{\"result\":\"false\"}}", bridge.call("system.check.proxy", null));

            assertEquals("{\"code\":0}", bridge.call("system.clipboard.set", "{\"content\":\"gift-42\"}"));
            assertEquals("{\"code\":0,\"data\":{\"result\":\"gift-42\"}}", bridge.call("system.clipboard.get", null));

            assertEquals("{\"code\":0}", bridge.call("system.toast.show", "{\"content\":\"Saved\",\"duration\":1}"));
            assertEquals("Saved", ShadowToast.getTextOfLatestToast());

            assertEquals("{\"code\":0,\"data\":{\"result\":\"false\"}}", bridge.call("system.debug.get", null));

            assertEquals("{\"code\":0}", bridge.call("sdk.realname.start", null));
            // Polled because the route answers 0 before YSDK reports itself initialized.
            Looping.until(YSDK::isInitialized);
        } finally {
            bridge.server.stop();
        }
    }
}
