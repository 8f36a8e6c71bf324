/*
 * Checks that the library's startup leaves each part working and sends nothing to the server
 * before consent. Before consent it covers process lifecycle tracking, the top activity, channel,
 * app id, server address and NTP readiness. After onPolicyGrant it covers the anonymous token, a
 * config fetch and the device id. Listener records "started" into a shared list. The anonymous
 * subclass overrides onProcessStarted without recording and removes itself, so "started" can only
 * come from the second listener.
 */
package com.prisavia.central;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prisavia.auth.PrisaviaAuth;
import com.prisavia.config.ConfigCallback;
import com.prisavia.config.PrisaviaConfig;
import com.prisavia.ntp.PrisaviaNtp;
import com.prisavia.stubs.server.StandInServer;
import com.prisavia.testing.Looping;
import com.prisavia.testing.StandIn;
import com.prisavia.utils.android.ActivityManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PrisaviaCentralTest {

    @Test
    public void initRunsEveryStepAndWaitsForConsent() throws Exception {
        StandInServer server = StandIn.startCentral();
        try {
            // utils and params; a one-shot listener, which leaves on the start, lets the next one hear it too
            List<String> heard = new CopyOnWriteArrayList<>();
            ActivityManager.addProcessLifecycleListener(new Listener(heard) {
                @Override
                public void onProcessStarted() {
                    ActivityManager.removeProcessLifecycleListener(this);
                }
            });
            ActivityManager.addProcessLifecycleListener(new Listener(heard));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The activity just set up must be the one ActivityManager reports as top.
            assertSame(activity, ActivityManager.getTopActivity());
            // This passes only if a listener removing itself during dispatch does not cause the
            // listener registered after it to be skipped.
            assertTrue(heard.toString(), heard.contains("started"));
            assertEquals("test_channel", PrisaviaCentral.getChannel());
            assertEquals(7, PrisaviaCentral.getAppId());
            assertEquals(server.url(), PrisaviaCentralParams.getCentralServer());
            // NTP
            Looping.until(PrisaviaNtp::isReady);
            // compliance: nothing reaches the server before consent
            assertFalse(PrisaviaCentral.isPolicyGranted());
            assertEquals(null, PrisaviaAuth.getToken());

            PrisaviaCentral.onPolicyGrant(true);
            assertTrue(PrisaviaCentral.isPolicyGranted());
            // auth: the anonymous token; config: the client is ready
            Looping.until(() -> PrisaviaAuth.getToken() != null);
            AtomicReference<JSONObject> settings = new AtomicReference<>();
            // onFail is empty, so a failed fetch leaves settings null and the wait below is never
            // satisfied.
            PrisaviaConfig.getInstance().fetchConfig("game_settings", new ConfigCallback() {
                @Override
                public void onSuccess(JSONObject config) {
                    settings.set(config);
                }

                @Override
                public void onFail(int code, String message) {
                }
            });
            Looping.until(() -> settings.get() != null);
            // getInt checks that the config arrived as parsed JSON with its numeric field intact.
            assertEquals(100, settings.get().getInt("dailyReward"));
            assertNotNull(PrisaviaAuth.getDeviceId());
        } finally {
            server.stop();
        }
    }

    /**
     * Only onProcessStarted records anything; the other lifecycle callbacks are no-ops because the
     * test checks only the start.
     */
    private static class Listener implements ActivityManager.ProcessLifecycleListener {
        private final List<String> heard;

        Listener(List<String> heard) {
            this.heard = heard;
        }

        @Override
        public void onProcessStarted() {
            heard.add("started");
        }

        @Override
        public void onProcessResumed() {
        }

        @Override
        public void onProcessPaused() {
        }

        @Override
        public void onProcessStopped() {
        }
    }
}
