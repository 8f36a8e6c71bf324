/*
 * Implements the bridge as a lazily created singleton. init validates its arguments, keeps the
 * ConfigImpl, then brings up each subsystem in a fixed order. onCall hands every non-empty method
 * name to RootDomain. The channel, app id and tg id read through ChannelReader feed the central
 * setup. The getters near the end read the stored config, so they need init to have run first.
 */
package com.prisavia.cocos.bridge.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.prisavia.central.PrisaviaCentral;
import com.prisavia.central.PrisaviaCentralConfig;
import com.prisavia.channelreader.ChannelReader;
import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.Config;
import com.prisavia.cocos.bridge.YiDunProtectConfig;
import com.prisavia.cocos.bridge.core.domain.RootDomain;
import com.prisavia.cocos.bridge.core.domain.ad.AdInitialization;
import com.prisavia.cocos.bridge.core.wechat.WechatHelper;
import com.prisavia.compliance.PrisaviaCompliance;
import com.prisavia.compliance.strategy.IComplianceStrategy;
import com.prisavia.logging.PrisaviaLog;
import com.prisavia.sdk.appconvert.AppConvert;
import com.prisavia.sdk.gravity_engine.GravityEngine;
import com.prisavia.sdk.yidun.protect.YiDunProtect;
import com.prisavia.sdk.yidun.protect.YiDunProtectInitConfig;
import com.prisavia.utils.android.ActivityManager;

public class PrisaviaCocosBridgeImpl implements PrisaviaCocosBridge {

    /**
     * These defaults apply until initChannel replaces them with values read through ChannelReader:
     * channel "Android", app id 0, tg id 0.
     */
    private static final String DEFAULT_CHANNEL = "Android";

    private static final int DEFAULT_APP_ID = 0;

    private static final int DEFAULT_TG_ID = 0;

    private ConfigImpl configImpl;
    private String channel;
    private int appId = DEFAULT_APP_ID;
    private int tgId = DEFAULT_TG_ID;

    /**
     * Volatile so that a completed init on one thread is visible to later calls on other threads.
     */
    private volatile boolean isInit = false;

    private PrisaviaCocosBridgeImpl() {
        channel = DEFAULT_CHANNEL;
    }

    public static PrisaviaCocosBridgeImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Context context, Config config) {
        // The argument checks run even when already initialized, so a null or foreign config still
        // throws on a repeated call.
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (config == null) {
            throw new IllegalArgumentException("config is null");
        }

        // Only ConfigImpl carries the settings; any other Config implementation is rejected.
        if (!(config instanceof ConfigImpl)) {
            throw new IllegalArgumentException("illegal config");
        }
        // Subsystems receive the application context rather than the caller's context, which may
        // be an Activity.
        context = context.getApplicationContext();

        // A second init is ignored, even with a different config; the first config stays in
        // effect.
        if (isInit) {
            return;
        }
        // The flag is set before the steps run, so if any step throws, a retried init returns at
        // once. Order matters: initChannel fills channel, appId and tgId before initCentral passes
        // them on. initBridge follows Central because NetworkClient.init reads its settings from
        // PrisaviaCentralParams.
        isInit = true;
        this.configImpl = (ConfigImpl) config;
        // 初始化Channel
        initChannel(context);
        // 初始化Central
        initCentral(context);
        // 初始化Bridge
        initBridge();
        // 初始化AppConvert
        initAppConvert();
        // 初始化GE
        initGravity(configImpl.gravityAccessToken);
        // 初始化AD
        initAdMediation(context);
        // 初始化Wechat
        initWechat(context);
        // 初始化生命周期
        initLifecycleCallback();
        // 初始化YiDun
        initYidun(context);
    }

    @Override
    public PrisaviaCocosResponse onCall(String method, String params) {
        PrisaviaLog.d(TAG, "onCall method: " + method + ", params: " + params);
        // A null or empty method name returns code -1001 without reaching RootDomain. params may
        // be null and is passed on unchanged.
        if (TextUtils.isEmpty(method)) {
            return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "method is empty");
        }

        return RootDomain.getInstance().execute(method, params);
    }

    private void initChannel(Context context) {
        // 修改测试渠道, appId, tgId
        ChannelReader.default4Test(configImpl.testChannel, DEFAULT_APP_ID, DEFAULT_TG_ID);

        // The three reads replace the constructor defaults. default4Test runs first, given the
        // configured test channel with app id and tg id 0.
        channel = ChannelReader.getChannel(context);
        tgId = ChannelReader.getTgPlatformId(context);
        appId = ChannelReader.getAppId(context);
    }

    private void initCentral(Context context) {
        // Passes the channel values from initChannel to the central SDK, together with the app
        // key, the compliance strategy (CHINA when unset), the server host and the debug flag.
        PrisaviaCentral.init(context, new PrisaviaCentralConfig.Builder()
                .channel(channel)
                .appId(appId)
                .tgPlatform(tgId)
                .appKey(configImpl.appKey)
                .complianceStrategy(configImpl.complianceStrategy)
                .centralServer(configImpl.serverHost)
                .debug(configImpl.debug)
                .build());
    }

    private void initBridge() {
        NetworkClient.getInstance().init();
    }

    private void initAppConvert() {
        AppConvert.init();
    }

    private void initGravity(String gravityAccessToken) {
        GravityEngine.init(gravityAccessToken, configImpl.debug);
    }

    private void initWechat(Context context) {
        WechatHelper.init(context, configImpl.wechatAppId);
    }

    private void initAdMediation(Context context) {
        // The strategy is compared by identity with the OVERSEA constant. Since ConfigImpl turns
        // an unset strategy into CHINA, a default config gives isOversea false.
        boolean isOversea = configImpl.complianceStrategy == PrisaviaCompliance.Strategy.OVERSEA;
        AdInitialization.init(context, configImpl.debug, isOversea);
    }

    private void initLifecycleCallback() {
        // 注册生命周期
        ActivityManager.addProcessLifecycleListener(CocosProcessLifecycleCallback.getInstance());
        // The init guard ensures these listeners are registered only once. The process callback
        // handles splash display on return to the foreground.
        ActivityManager.addActivityLifecycleListener(CocosActivityLifecycleCallback.getInstance());
    }

    private void initYidun(Context context) {
        // Without a YiDunProtectConfig the protection SDK is not started at all.
        if (configImpl.yiDunProtectConfig != null) {
            YiDunProtect.onCreate(context, new YiDunProtectInitConfig.Builder()
                    .setProtectId(configImpl.yiDunProtectConfig.getProductId())
                    .setRegisterBusinessId(configImpl.yiDunProtectConfig.getRegisterBusinessId())
                    .build());
        }

    }

    private static class SingletonHolder {
        private static final PrisaviaCocosBridgeImpl INSTANCE = new PrisaviaCocosBridgeImpl();
    }

    /**
     * This and the next two getters read configImpl, which stays null until init, so calling them
     * earlier throws NullPointerException.
     */
    public String getAlipayAppId() {
        return configImpl.alipayAppId;
    }

    public Drawable getStartSceneDrawable() {
        return configImpl.startSceneDrawable;
    }

    public boolean isDebug() {
        return configImpl.debug;
    }

    /**
     * An immutable snapshot of a Config.Builder, and the only Config type init accepts.
     */
    public static class ConfigImpl implements Config {

        private final String serverHost;
        private final String testChannel;
        private final IComplianceStrategy complianceStrategy;
        private final String appKey;
        private final String wechatAppId;
        private final String alipayAppId;
        private final String gravityAccessToken;
        private final Drawable startSceneDrawable;
        private final YiDunProtectConfig yiDunProtectConfig;
        private final boolean debug;

        public ConfigImpl(Config.Builder builder) {
            this.serverHost = builder.serverHost();
            this.testChannel = builder.testChannel();
            // A null strategy falls back to CHINA, so later code never sees null here.
            this.complianceStrategy = builder.complianceStrategy() == null ? PrisaviaCompliance.Strategy.CHINA : builder.complianceStrategy();
            this.gravityAccessToken = builder.gravityAccessToken();
            this.appKey = builder.appKey();
            this.wechatAppId = builder.wechatAppId();
            this.alipayAppId = builder.alipayAppId();
            this.yiDunProtectConfig = builder.yiDunProtectConfig();
            this.startSceneDrawable = builder.startSceneDrawable();
            this.debug = builder.debug();

            // Validation runs after copying. TextUtils.isEmpty treats null and "" alike, and
            // appKey is checked first, so with both missing the message names appKey.
            if (TextUtils.isEmpty(appKey)) {
                throw new IllegalArgumentException("appKey is empty");
            }
            if (TextUtils.isEmpty(serverHost)) {
                throw new IllegalArgumentException("serverHost is empty");
            }

        }
    }
}
