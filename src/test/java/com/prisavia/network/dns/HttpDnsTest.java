/*
 * Checks that BaseHttpDns skips an alias record (type 5) that points to a second name and returns
 * only the address from the type 1 record after it. A local server serves that fixed JSON answer,
 * and an anonymous subclass sends the lookup to the server's /resolve path.
 */
package com.prisavia.network.dns;

import static org.junit.Assert.assertEquals;

import com.prisavia.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {

    @Test
    public void anAliasRecordIsPassedOverForTheAddressesThatFollowIt() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            server.register("/resolve", call -> new StandInServer.Raw("application/dns-json", ("{\"Status\":0,\"Answer\":["
                    + "{\"name\":\"game.example.\",\"type\":5,\"TTL\":60,\"data\":\"cdn.game.example.\"},"
                    + "{\"name\":\"cdn.game.example.\",\"type\":1,\"TTL\":60,\"data\":\"127.0.0.1\"}]}")
                    .getBytes(StandardCharsets.UTF_8)));
            BaseHttpDns dns = new BaseHttpDns() {
                @Override
                protected String getServiceUrl(String host) {
                    return server.url() + "/resolve?name=" + host;
                }
            };
            // The expected list has exactly one entry, so the alias record must add no address of
            // its own.
            assertEquals(Collections.singletonList(InetAddress.getByName("127.0.0.1")), dns.lookup("game.example"));
        } finally {
            server.stop();
        }
    }
}
