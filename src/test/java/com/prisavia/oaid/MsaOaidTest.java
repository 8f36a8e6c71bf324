/*
 * Checks that PrisaviaOaid reports an MSA id on the first request and then serves the same id from
 * its cache on the second. The cert config URL points at the local server. Recorder turns each
 * callback into a string, provider=oaid on success or provider:code on failure, and the assertions
 * compare those strings.
 */
package com.prisavia.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.prisavia.stubs.server.StandInServer;
import com.prisavia.testing.Looping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MsaOaidTest {

    /**
     * Also used by OaidProvidersTest. Answers are kept in arrival order, so get(0) is the first
     * callback.
     */
    static class Recorder implements OaidCallback {
        final List<String> answers = new ArrayList<>();

        @Override
        public void onSuccess(String provider, String oaid) {
            answers.add(provider + "=" + oaid);
        }

        @Override
        public void onFailed(String provider, int code, String message) {
            answers.add(provider + ":" + code);
        }
    }

    @Test
    public void msaIdWithRemoteCertIsCached() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("prisavia.oaid.certConfigUrl", server.url() + "/oaid/oaid_config.json");
        Application app = RuntimeEnvironment.getApplication();
        try {
            Recorder first = new Recorder();
            PrisaviaOaid.getOaid(app, Runnable::run, first);
            Looping.until(() -> !first.answers.isEmpty());
            String answer = first.answers.get(0);
            assertTrue(answer, answer.startsWith("MsaOaidProvider=") && answer.length() > 20);
            // the cert fetched from the config was kept for the next start
            assertTrue(new File(app.getDir("oaid", Context.MODE_PRIVATE), "oaid.cert.pem").isFile());

            Recorder second = new Recorder();
            PrisaviaOaid.getOaid(app, Runnable::run, second);
            // The test reads this answer without looping, so the cached id must be delivered
            // during getOaid itself. The provider name becomes cache, and the id after the first =
            // must be unchanged.
            assertEquals("cache=" + answer.substring(answer.indexOf('=') + 1), second.answers.get(0));
        } finally {
            server.stop();
        }
    }
}
