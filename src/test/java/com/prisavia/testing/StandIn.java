/*
 * Gives tests the local servers and the settings the modules read. startServer opens an HTTP
 * server and an SNTP responder and writes their addresses into system properties. startCentral
 * does the same and then initialises PrisaviaCentral against that HTTP server. Call these before
 * the module under test reads the properties.
 */
package com.prisavia.testing;

import com.prisavia.central.PrisaviaCentral;
import com.prisavia.central.PrisaviaCentralConfig;
import com.prisavia.compliance.PrisaviaCompliance;
import com.prisavia.stubs.server.SntpResponder;
import com.prisavia.stubs.server.StandInServer;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the in-process stand-in server (HTTP and SNTP), points the settings at it, and starts
 * the central module with a consent-gated config naming it.
 */
public final class StandIn {

    private StandIn() {
    }

    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        SntpResponder sntp = SntpResponder.start(0);
        System.setProperty("prisavia.oaid.certConfigUrl", server.url() + "/oaid/oaid_config.json");
        System.setProperty("prisavia.ntp.servers", "127.0.0.1:" + sntp.port());
        System.setProperty("prisavia.ad.serverUrl", server.url());
        return server;
    }

    public static StandInServer startCentral() throws Exception {
        StandInServer server = startServer();
        // With the CHINA strategy the config is consent-gated, and tests grant consent later
        // through PrisaviaCentral.onPolicyGrant(true).
        PrisaviaCentral.init(RuntimeEnvironment.getApplication(), new PrisaviaCentralConfig.Builder()
                .appKey("test-app-key")
                .centralServer(server.url())
                .channel("test_channel")
                .appId(7)
                .complianceStrategy(PrisaviaCompliance.Strategy.CHINA)
                .build());
        return server;
    }
}
