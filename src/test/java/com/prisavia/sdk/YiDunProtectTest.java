/*
 * Checks the order of YiDunProtect's work. A check before onCreate does nothing. onCreate fetches
 * the risk config from the central server at once. Risk checks go out only after consent. The
 * local central server must answer with a ban verdict, which getRiskLevel reports and which is
 * also stored as int 1 under key r in the shared preferences named by the SHA-1 hash of
 * YiDunProtect.
 */
package com.prisavia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.prisavia.central.PrisaviaCentral;
import com.prisavia.crypto.HASH;
import com.prisavia.sdk.yidun.protect.YiDunProtect;
import com.prisavia.sdk.yidun.protect.YiDunProtectInitConfig;
import com.prisavia.stubs.server.StandInServer;
import com.prisavia.testing.Looping;
import com.prisavia.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class YiDunProtectTest {

    /**
     * Path of the register risk check on the central server. The test reads its captured JSON
     * request bodies back through server.requests.
     */
    private static final String CHECK = "/central/open/v1/security/netease/yidun/risk/check/register";

    @Test
    public void configFetchedWhenAskedAndRiskVerdictStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "risky-android-id");
        StandInServer server = StandIn.startCentral();
        try {
            // without onCreate there is nothing to check (as on every reward ad with no YiDun config)
            YiDunProtect.check(Map.of("appChannel", "store"));
            assertEquals(YiDunProtect.RISK_LEVEL_UNKNOWN, YiDunProtect.getRiskLevel());

            YiDunProtect.onCreate(app, new YiDunProtectInitConfig.Builder()
                    .setProtectId("product-1").setRegisterBusinessId("business-1").build());
            // the SDK asked for its config, which came from the server
            Looping.until(() -> !server.requests("/central/open/v1/security/netease/yidun/risk/config").isEmpty());
            // The config has arrived but no check has gone out, because consent has not been
            // granted yet.
            assertTrue(server.requests(CHECK).isEmpty());

            PrisaviaCentral.onPolicyGrant(true);
            Looping.until(() -> YiDunProtect.getRiskLevel() != YiDunProtect.RISK_LEVEL_UNKNOWN);
            assertEquals(YiDunProtect.RISK_LEVEL_BAN, YiDunProtect.getRiskLevel());
            // every check sent came from the configured protection, with its token
            for (JsonObject request : server.requests(CHECK)) {
                assertEquals("business-1", request.get("businessId").getAsString());
                assertTrue(request.has("token") && !request.get("token").isJsonNull());
            }
            // The file name comes from HASH.hashStr, so this wait only ends if the module names
            // its preferences the same way.
            String verdicts = HASH.hashStr("SHA-1", "YiDunProtect", StandardCharsets.UTF_8);
            Looping.until(() -> app.getSharedPreferences(verdicts, Context.MODE_PRIVATE).getInt("r", -1) == 1);

            AtomicReference<String> token = new AtomicReference<>();
            YiDunProtect.getToken("business-1", token::set);
            Looping.until(() -> token.get() != null);
            assertNotNull(token.get());
        } finally {
            server.stop();
        }
    }
}
