/*
 * Checks that AppConvert, started before the central module, holds back its launch event until
 * consent. The counter on BDConvert.INSTANCE stays at 0 after startCentral and reaches 1 as soon
 * as onPolicyGrant(true) returns.
 */
package com.prisavia.sdk;

import static org.junit.Assert.assertEquals;

import com.bytedance.ads.convert.BDConvert;
import com.prisavia.central.PrisaviaCentral;
import com.prisavia.sdk.appconvert.AppConvert;
import com.prisavia.stubs.server.StandInServer;
import com.prisavia.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConvertTest {

    @Test
    public void launchEventOnlyAfterConsent() throws Exception {
        // started before the central module, as a game may do
        AppConvert.init();
        StandInServer server = StandIn.startCentral();
        try {
            assertEquals(0, BDConvert.INSTANCE.launchEvents());
            PrisaviaCentral.onPolicyGrant(true);
            // The test reads the counter without looping, so the event must be sent during
            // onPolicyGrant itself.
            assertEquals(1, BDConvert.INSTANCE.launchEvents());
        } finally {
            server.stop();
        }
    }
}
