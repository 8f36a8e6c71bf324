package com.prisavia.testing;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.prisavia.cocos.bridge.Config;
import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.example.GameActivity;
import com.prisavia.stubs.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The bridge as a game starts it: init from the Application's start with a Config naming the
 * in-process stand-in server, then the game's activity (a Cocos activity). Calls answer as the JSON the game reads.
 */
public final class Bridge {

    public final StandInServer server;
    public final ActivityController<GameActivity> game;

    private Bridge(StandInServer server, ActivityController<GameActivity> game) {
        this.server = server;
        this.game = game;
    }

    public static Bridge start() throws Exception {
        StandInServer server = StandIn.startServer();
        PrisaviaCocosBridge.getInstance().init(RuntimeEnvironment.getApplication(), new Config.Builder()
                .serverHost(server.url())
                .appKey("test-app-key")
                .testChannel("test_store")
                .gravityAccessToken("ge-token")
                .wechatAppId("wx-test")
                .alipayAppId("2021000000000001")
                .startSceneDrawable(new ColorDrawable(Color.GREEN))
                .build());
        return new Bridge(server, Robolectric.buildActivity(GameActivity.class).setup());
    }

    public Activity activity() {
        return game.get();
    }

    public String call(String method, String params) {
        return new Gson().toJson(PrisaviaCocosBridge.getInstance().onCall(method, params));
    }

    /** The code of a response. */
    public static int code(String response) {
        return JsonParser.parseString(response).getAsJsonObject().get("code").getAsInt();
    }

    /** Waits for the JS call whose text starts with the prefix, and returns it. */
    public static String js(String prefix) {
        Looping.until(() -> find(prefix) != null);
        return find(prefix);
    }

    private static String find(String prefix) {
        List<String> evaluated = CocosJavascriptJavaBridge.evaluatedStrings();
        for (String command : evaluated) {
            if (command.startsWith(prefix)) {
                return command;
            }
        }
        return null;
    }
}
