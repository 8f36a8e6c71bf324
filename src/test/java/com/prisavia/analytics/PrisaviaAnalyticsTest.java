package com.prisavia.analytics;

import android.app.Activity;

import com.prisavia.analytics.utils.Maps;
import com.prisavia.central.PrisaviaCentral;
import com.prisavia.stubs.server.StandInServer;
import com.prisavia.testing.Looping;
import com.prisavia.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;


@RunWith(RobolectricTestRunner.class)
public class PrisaviaAnalyticsTest {

    private static final String PUSH = "/central/open/v1/event/push";

    private static boolean pushed(StandInServer server, String event) {
        return count(server, event) > 0;
    }

    private static long count(StandInServer server, String event) {
        return server.requests(PUSH).stream()
                .flatMap(request -> request.getAsJsonArray("es").asList().stream())
                .filter(e -> event.equals(e.getAsJsonObject().get("ev").getAsString()))
                .count();
    }

    @Test
    public void eventsAreStoredUploadedAndRetried() throws Exception {
        StandInServer server = StandIn.startCentral();
        PrisaviaAnalytics analytics = PrisaviaAnalytics.getInstance();
        PrisaviaCentral.onPolicyGrant(true);
        analytics.trackEvent("level_up", Maps.of("level", 3));
        // the automatic events of the first activity: $install and $app_foreground at once,
        // $page_show with the next batch
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Looping.until(() -> pushed(server, "level_up") && pushed(server, "$page_show")
                && pushed(server, "$install") && pushed(server, "$app_foreground"));
        // a rotation recreates the activity but not the page: one show, then one hide
        game.recreate();
        game.pause().stop();
        Looping.until(() -> pushed(server, "$page_hide") && pushed(server, "$app_background"));
        assertEquals(1, count(server, "$page_show"));

        // the server goes away: the event stays in the database and goes out once it is back
        int port = server.port();
        server.stop();
        analytics.trackEvent("offline_event");
        Thread.sleep(11_000);
        StandInServer restarted = StandInServer.start(port);
        try {
            Looping.until(() -> pushed(restarted, "offline_event"));
        } finally {
            restarted.stop();
        }
    }
}
