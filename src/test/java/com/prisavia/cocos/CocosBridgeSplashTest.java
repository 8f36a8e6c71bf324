/*
 * Checks that after the game's activity is paused and stopped, the main looper is advanced one
 * second and the activity is started and resumed again, the bridge begins a fresh splash load for
 * the last splash function id with no game callback. The test finds that load in the bridge's log
 * by its showSplash line, then waits for the matching onLoadFailed line and expects the
 * adapter-not-found code in it.
 */
package com.prisavia.cocos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prisavia.logging.PrisaviaLog;
import com.prisavia.mediation.api.AdError;
import com.prisavia.testing.Bridge;
import com.prisavia.testing.Looping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CocosBridgeSplashTest {

    @Test
    public void theGameReturningToTheForegroundLoadsTheLastSplash() throws Exception {
        Bridge bridge = Bridge.start();
        // Logging is turned on because every assertion below reads the bridge's log lines.
        PrisaviaLog.logEnable(true);
        try {
            bridge.call("privacy.grant.set", "{\"granted\":true}");
            bridge.call("ad.splash", "{\"funcId\":\"splash_main\",\"callback\":{\"onLoadFailed\":\"splashFailed\"}}");
            Bridge.js("splashFailed(");

            bridge.game.pause().stop();
            // One second of main-looper time passes between stop and start, so the return happens
            // after time spent in the background.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            bridge.game.start().resume();

            // the load that the return starts has no callback of the game's; it ends at the loader lookup
            Looping.until(() -> loadFailedOf(splashLoad("funcId=splash_main, callback=null")) != null);
            assertTrue(loadFailedOf(splashLoad("funcId=splash_main, callback=null"))
                    .contains(String.valueOf(AdError.ERROR_CODE_ADN_ADAPTER_NOT_FOUND)));
        } finally {
            bridge.server.stop();
        }
    }

    /** The unique id of the logged splash load whose text ends so, or null. */
    private static String splashLoad(String ending) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PrisaviaCocosBridge")) {
            if (item.msg.startsWith("showSplash(") && item.msg.endsWith(ending)) {
                return item.msg.substring("showSplash(".length(), item.msg.indexOf(')'));
            }
        }
        return null;
    }

    /**
     * Returns the first onLoadFailed line for the id, or null. A null id, which splashLoad gives
     * before the load is logged, always yields null, so the wait keeps polling.
     */
    private static String loadFailedOf(String uniqueId) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PrisaviaCocosBridge")) {
            if (uniqueId != null && item.msg.startsWith("onLoadFailed(" + uniqueId + ")")) {
                return item.msg;
            }
        }
        return null;
    }
}
