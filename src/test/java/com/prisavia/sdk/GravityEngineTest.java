/*
 * Checks that GravityEngine passes no events to the SDK and reports no attribution before consent.
 * After onPolicyGrant(true) it must report a single unattributed result and pass tracked events
 * through. The test reads events from GravityEngineSDK.events(), a static list to which each
 * tracked call adds its name and a JSON array of its arguments.
 */
package com.prisavia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisavia.central.PrisaviaCentral;
import com.prisavia.sdk.gravity_engine.GravityEngine;
import com.prisavia.stubs.server.StandInServer;
import com.prisavia.testing.Looping;
import com.prisavia.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.gravity.android.GravityEngineSDK;

@RunWith(RobolectricTestRunner.class)
public class GravityEngineTest {

    @Test
    public void attributionAndTrackingStartAfterConsent() throws Exception {
        StandInServer server = StandIn.startCentral();
        try {
            GravityEngine.init("ge-token", false);
            List<Boolean> attributions = new CopyOnWriteArrayList<>();
            GravityEngine.addAttributeCallback(attributions::add);
            // The final list holds only the two later events, so this call made before consent is
            // dropped rather than replayed.
            GravityEngine.track("level_up", Map.of("level", 3));
            assertEquals(GravityEngine.UNKNOWN, GravityEngine.getAttributionStatus());
            assertTrue(GravityEngineSDK.events().isEmpty());

            PrisaviaCentral.onPolicyGrant(true);
            Looping.until(() -> !attributions.isEmpty());
            // false stands for unattributed, which matches the click company natural that the
            // SDK's initialize answers. The list must hold exactly one callback.
            assertEquals(List.of(false), attributions);
            assertEquals(GravityEngine.UNATTRIBUTED, GravityEngine.getAttributionStatus());
            GravityEngine.track("level_up", Map.of("level", 3));
            GravityEngine.trackPay(600, "CNY", "order-1", "gems", "wechat");
            assertEquals(List.of("level_up [{\"level\":3}]", "$PayEvent [600,\"CNY\",\"order-1\",\"gems\",\"wechat\"]"),
                    GravityEngineSDK.events());
        } finally {
            server.stop();
        }
    }
}
