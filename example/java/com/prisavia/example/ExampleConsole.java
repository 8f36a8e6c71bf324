/*
 * Drives the example game interactively under Robolectric: run builds and shows the game activity,
 * then reads stdin lines, sends each non-device line to the bridge's onCall and prints the
 * response. After every command, settle advances the main looper in 100 ms steps while also
 * sleeping real time, and report prints whatever appeared since the previous step.
 * printedCallbacks and lastToast carry across steps so each callback and toast is printed once,
 * and started activities are built by launch so chains of screens play out.
 */
package com.prisavia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.gson.Gson;
import com.prisavia.cocos.bridge.PrisaviaCocosBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * The example game's console (run by example/run, not a test): the game's Application and
 * activity under Robolectric. Each input line is a bridge call, "method {json}", whose response is
 * printed as JSON; then the main looper runs a while, and each JS callback, toast and activity
 * start is printed (started activities are launched). Lines starting with ':' play the device:
 * ":wait <seconds>", ":background", ":foreground", ":install <package>".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleConsole {

    /**
     * Used only by run, to print each bridge response as JSON.
     */
    private final Gson gson = new Gson();
    /**
     * How many evaluated JS strings were already printed; report prints only the entries from this
     * index on, which relies on the list only growing.
     */
    private int printedCallbacks;
    /**
     * Text of the last printed toast; ShadowToast gives only the latest one, so the same text seen
     * again in a row is not printed twice.
     */
    private String lastToast;

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume before the check for a view
        // tagged start_scene below.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        System.out.println("game started: " + game.get().getClass().getSimpleName()
                + ", start scene shown: " + (game.get().getWindow().getDecorView().findViewWithTag("start_scene") != null));
        // One second lets main-looper work posted during startup run, and its output print, before
        // any input is read.
        settle(1);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("server: " + System.getProperty("prisavia.example.serverHost"));
        System.out.println("ready: enter `method {json}` lines");
        String line;
        // Reading ends at end of input, e.g. when a piped script runs out.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and '#' lines are skipped without being echoed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.startsWith(":")) {
                // E.g. ":install  com.x" becomes ["install", "com.x"] after the trim and the
                // whitespace split.
                device(line.substring(1).trim().split("\\s+"), game);
                continue;
            }
            // "login {\"a\":1}" splits at the first space into method "login" and params
            // "{\"a\":1}"; a line without a space calls with null params.
            int space = line.indexOf(' ');
            String method = space < 0 ? line : line.substring(0, space);
            String params = space < 0 ? null : line.substring(space + 1);
            System.out.println("response: " + gson.toJson(PrisaviaCocosBridge.getInstance().onCall(method, params)));
            // Two seconds give the call's background work and callbacks time to arrive before the
            // next line.
            settle(2);
        }
    }

    private void device(String[] command, ActivityController<GameActivity> game) {
        switch (command[0]) {
            case "wait":
                settle(Integer.parseInt(command[1]));
                break;
            case "background":
                // Pause then stop follows the order Android uses to move an activity to the
                // background; foreground reverses it with start then resume.
                game.pause().stop();
                settle(1);
                break;
            case "foreground":
                game.start().resume();
                settle(2);
                break;
            case "install":
                PackageInfo packageInfo = new PackageInfo();
                packageInfo.packageName = command[1];
                // Registers the package with Robolectric's package manager so later queries for it
                // find it installed.
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
                System.out.println("installed " + command[1]);
                break;
            default:
                System.out.println("unknown device command: " + command[0]);
        }
    }

    /**
     * Runs the main looper (and real time, for the network threads) for about the given seconds.
     */
    private void settle(int seconds) {
        // seconds * 10 steps of 100 ms, e.g. 2 seconds gives 20 steps, each idling the looper 100
        // ms of fake time and sleeping 100 ms of real time so other threads can deliver.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked, which ends the run.
                throw new IllegalStateException(e);
            }
            // Reporting after every step keeps the printed output close to the order events
            // happened.
            report();
        }
    }

    private void report() {
        List<String> callbacks = CocosJavascriptJavaBridge.evaluatedStrings();
        for (; printedCallbacks < callbacks.size(); printedCallbacks++) {
            System.out.println("js: " + callbacks.get(printedCallbacks));
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            System.out.println("toast: " + toast);
        }
        Intent started;
        // Each started intent is popped from the queue, so it is printed and launched exactly
        // once.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("activity started: " + started.getComponent() + " " + started.getExtras());
            launch(started);
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        try {
            // Any failure in loading the class or building the activity is printed by the catch
            // instead of ending the run.
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            // The original intent is passed on so the activity reads the same extras; "(finished)"
            // marks one that finished itself during setup, such as SplashActivity with no pending
            // ad.
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup().get();
            System.out.println("activity shown: " + activity.getClass().getSimpleName()
                    + (activity.isFinishing() ? " (finished)" : ""));
        } catch (Exception e) {
            System.out.println("activity not launched: " + e);
        }
    }
}
