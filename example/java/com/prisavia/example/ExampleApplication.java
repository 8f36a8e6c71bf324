package com.prisavia.example;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.prisavia.cocos.bridge.Config;
import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.YiDunProtectConfig;

/**
 * The example game's Application: starts the library once, with the server that the setting
 * prisavia.example.serverHost names (example/run points it at the stand-in server). The start
 * scene is a plain placeholder: one solid colour.
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PrisaviaCocosBridge.getInstance().init(this, new Config.Builder()
                .serverHost(System.getProperty("prisavia.example.serverHost", "http://127.0.0.1:8080"))
                .appKey("example-app-key")
                .testChannel("example_store")
                .gravityAccessToken("example-gravity-token")
                .wechatAppId("wx-example-app")
                .alipayAppId("2021000000000001")
                .yiDunProtectConfig(new YiDunProtectConfig("example-product", "example-business"))
                .startSceneDrawable(new ColorDrawable(Color.rgb(0x2e, 0x7d, 0x32)))
                .debug(true)
                .build());
    }
}
