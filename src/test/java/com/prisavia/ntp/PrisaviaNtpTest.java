package com.prisavia.ntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisavia.stubs.server.SntpResponder;
import com.prisavia.testing.Looping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrisaviaNtpTest {

    @Test
    public void failsOnClosedPortThenSyncsWithServer() throws Exception {
        System.setProperty("prisavia.ntp.servers", "127.0.0.1:9");
        List<String> heard = new ArrayList<>();
        PrisaviaNtp.NtpSyncCallback listener = new PrisaviaNtp.NtpSyncCallback() {
            @Override
            public void onTimeReady() {
                heard.add("ready");
            }

            @Override
            public void onFail(String reason) {
                heard.add("fail");
            }
        };
        // a one-shot listener, which leaves when the time is ready, lets the next one hear it too
        PrisaviaNtp.registerTimeReadyListener(new PrisaviaNtp.NtpSyncCallback() {
            @Override
            public void onTimeReady() {
                PrisaviaNtp.unregisterTimeReadyListener(this);
            }

            @Override
            public void onFail(String reason) {
            }
        });
        PrisaviaNtp.registerTimeReadyListener(listener);
        PrisaviaNtp.init();
        Looping.until(() -> heard.contains("fail"));
        assertFalse(PrisaviaNtp.isReady());
        // With no completed sync, now() is expected to give zero or less rather than a time.
        assertTrue(PrisaviaNtp.now() <= 0);

        SntpResponder sntp = SntpResponder.start(0);
        try {
            // The failing entry stays first in the list, so the ready state shows that it did not
            // stop the attempt from reaching the responder.
            System.setProperty("prisavia.ntp.servers", "127.0.0.1:9,127.0.0.1:" + sntp.port());
            PrisaviaNtp.reSync();
            Looping.until(PrisaviaNtp::isReady);
            // The test checks the last entry, not the first, because the earlier failure already
            // left "fail" in the list.
            assertEquals("ready", heard.get(heard.size() - 1));
            assertTrue(Math.abs(PrisaviaNtp.now() - System.currentTimeMillis()) < 2000);
        } finally {
            sntp.stop();
        }
    }
}
