/*
 * Tests PrisaviaNetworkClient against a StandInServer started once for the class. An encrypted
 * Gson post must reach a handler that echoes the body, carry the crypto timestamp header and come
 * back decoded into Echo. A GET of a missing file must reach onError as an HttpException naming
 * 404. A task with no timeout of its own must be cut off by the client's 300 ms call timeout while
 * the handler sleeps 3 s.
 */
package com.prisavia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prisavia.network.converter.gson.GsonConverterFactory;
import com.prisavia.network.exception.HttpException;
import com.prisavia.network.interceptor.crypto.PrisaviaCryptoInterceptor;
import com.prisavia.stubs.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InterruptedIOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PrisaviaNetworkClientTest {

    /**
     * Shared by all tests in the class; each test registers its own path, so their handlers do not
     * clash.
     */
    private static StandInServer server;

    /**
     * Gson target for the reply: code, msg and data are filled by name from the echoed JSON.
     */
    static class Echo {
        int code;
        String msg;
        Payload data;
    }

    /**
     * Holds the name and level that the post sent, read back after the round trip.
     */
    static class Payload {
        String name;
        int level;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each call builds a new client with debug logging, Gson conversion and the V1 crypto
     * interceptor keyed with app-key, which adds the timestamp header that the handler records.
     */
    private static PrisaviaNetworkClient client() {
        return new PrisaviaNetworkClient.Builder()
                .debug(true, "test")
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addInterceptor(new PrisaviaCryptoInterceptor.Builder()
                        .appKey("app-key")
                        .setCryptoVersion(PrisaviaCryptoInterceptor.Version.V1)
                        .build())
                .build();
    }

    /**
     * Fails with "no callback" if neither callback counts the latch down within 10 seconds, so a
     * lost callback cannot hang the test.
     */
    private static void await(CountDownLatch latch) throws InterruptedException {
        assertTrue("no callback", latch.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void encryptedGsonPostReadsTypedReply() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("name", "cocos");
        body.addProperty("level", 7);
        AtomicReference<String> timestamp = new AtomicReference<>();
        // The handler records the timestamp header and returns the body it received, so a reply
        // holding the sent name and level shows that the server read the encrypted post.
        server.register("/game/encrypted", call -> {
            timestamp.set(call.headers.getFirst(PrisaviaCryptoInterceptor.HEADER_TIMESTAMP));
            return call.body;
        });
        AtomicReference<Echo> reply = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        // onEnqueue does nothing; only onResult and onError count the single-count latch down.
        client().newTask().url(server.url() + "/game/encrypted").post(body).enqueue(new TaskCallback<Echo>() {
            @Override
            public void onEnqueue(TaskController controller) {
            }

            @Override
            public void onResult(Echo result) {
                reply.set(result);
                latch.countDown();
            }

            @Override
            public void onError(Exception e) {
                error.set(e);
                latch.countDown();
            }
        });
        await(latch);
        assertNull(error.get());
        assertEquals(0, reply.get().code);
        assertTrue(timestamp.get() != null);
        // the server decrypted the body: the echo holds the JSON that was sent
        assertEquals("cocos", reply.get().data.name);
        assertEquals(7, reply.get().data.level);
    }

    @Test
    public void non2xxReplyReachesOnError() throws Exception {
        AtomicReference<Exception> error = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        // onResult only releases the latch, so if a 404 went there the error stays null and the
        // instanceof assertion fails.
        client().newTask().url(server.url() + "/files/missing.apk").get().enqueue(new TaskCallback<String>() {
            @Override
            public void onEnqueue(TaskController controller) {
            }

            @Override
            public void onResult(String result) {
                latch.countDown();
            }

            @Override
            public void onError(Exception e) {
                error.set(e);
                latch.countDown();
            }
        });
        await(latch);
        assertTrue(String.valueOf(error.get()), error.get() instanceof HttpException);
        assertTrue(error.get().getMessage().contains("404"));
    }

    @Test
    public void aTaskWithoutItsOwnTimeoutKeepsTheClientsCallTimeout() throws Exception {
        // The handler sleeps 3000 ms, ten times the client's 300 ms call timeout, so the call
        // cannot finish in time.
        server.register("/game/slow", call -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
            return call.body;
        });
        PrisaviaNetworkClient client = new PrisaviaNetworkClient.Builder()
                .callTimeout(300, TimeUnit.MILLISECONDS)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        try {
            // execute is called on the test thread with null and no timeout of the task's own, so
            // the expected InterruptedIOException has to come from the client's call timeout.
            client.newTask().url(server.url() + "/game/slow").get().execute(null);
            // Reached only if the call returned normally after outliving the 300 ms limit.
            fail("the call outlived the client's call timeout");
        } catch (InterruptedIOException expected) {
        }
    }
}
