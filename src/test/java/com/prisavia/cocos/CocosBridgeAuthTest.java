/*
 * Checks WeChat and Alipay sign-in through the bridge. With no WeChat package installed, the call
 * answers -1003 and the game's onFail receives -5. Once the package is registered with the shadow
 * package manager, the call answers 0 and starts WXEntryActivity. Building that activity from the
 * started intent lets the reply through, and onSuccess must then receive a 32-character lowercase
 * hex string. Alipay needs no install step and succeeds the same way.
 */
package com.prisavia.cocos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.prisavia.testing.Bridge;
import com.prisavia.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CocosBridgeAuthTest {

    /**
     * The callback names ok and fail are the prefixes that Bridge.js is later asked for.
     */
    private static final String CALLBACK = "{\"callback\":{\"onSuccess\":\"ok\",\"onFail\":\"fail\"}}";

    @Test
    public void wechatAndAlipaySignIn() throws Exception {
        Bridge bridge = Bridge.start();
        try {
            assertEquals("{\"code\":-1003,\"msg\":\"WeChat not installed\"}", bridge.call("auth.wechat", CALLBACK));
            assertEquals("fail(-5)", Bridge.js("fail("));

            Application app = RuntimeEnvironment.getApplication();
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            // Registering the package here is what lets the second auth.wechat call pass the
            // install check and answer 0.
            shadowOf(app.getPackageManager()).installPackage(wechat);
            assertEquals("{\"code\":0}", bridge.call("auth.wechat", CALLBACK));
            // WeChat answers through the game's WXEntryActivity
            Intent reply = shadowOf(app).getNextStartedActivity();
            assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
            // The activity has to be driven through setup() before an ok( call can appear for the
            // game.
            Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
            assertTrue(Bridge.js("ok(").matches("ok\\(\"[0-9a-f]{32}\"\\)"));

            assertEquals("{\"code\":0}", bridge.call("auth.alipay", "{\"callback\":{\"onSuccess\":\"aliOk\",\"onFail\":\"aliFail\"}}"));
            assertTrue(Bridge.js("aliOk(").matches("aliOk\\(\"[0-9a-f]{32}\"\\)"));
        } finally {
            bridge.server.stop();
        }
    }
}
