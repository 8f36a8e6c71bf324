/*
 * Fetches named configuration objects from a central server, caches them locally and returns them
 * to callers under one of four cache or server strategies. init only registers a policy-grant
 * listener; the network client is built when a grant arrives, and until then both public entry
 * points throw IllegalStateException. fetchConfig checks the key, wraps the caller's callback and
 * dispatches to a strategy method. The strategy methods combine loadConfigFromCache with
 * fetchConfigFromServer, which posts one key and caches the first returned entry. preloadConfig
 * posts many keys at once and only fills the cache, reporting results through the log alone.
 */
package com.prisavia.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.prisavia.auth.dto.BaseResponse;
import com.prisavia.central.PrisaviaCentralParams;
import com.prisavia.compliance.PrisaviaCompliance;
import com.prisavia.config.dto.PrisaviaConfigDetail;
import com.prisavia.config.dto.PrisaviaConfigRequest;
import com.prisavia.config.dto.PrisaviaConfigResponse;
import com.prisavia.logging.PrisaviaLog;
import com.prisavia.network.PrisaviaNetworkClient;
import com.prisavia.network.TaskCallback;
import com.prisavia.network.TaskController;
import com.prisavia.network.converter.gson.GsonConverterFactory;
import com.prisavia.network.interceptor.crypto.PrisaviaCryptoInterceptor;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton config loader: init must be called first, fetched configs are cached as JSON strings
 * in the "prisavia_config" SharedPreferences file keyed by config key, and fetchConfig results are
 * delivered on the main thread.
 */
public class PrisaviaConfig {

    private static final String TAG = "PrisaviaConfig";


    /**
     * The single-key fetch and preloadConfig both POST to the central server address plus this
     * path, with the AppKey header and the keys sent as confCodes.
     */
    private static final String CONFIG_URL = "/central/open/v1/conf/objects";
    /**
     * 未知
     */
    private static final int ERROR = -1;
    /**
     * 参数错误
     */
    private static final int PARAM_ERROR = -2;

    /**
     * 配置获取策略 - 优先使用缓存，无缓存再远程获取
     */
    public static final int STRATEGY_CACHE_FIRST = 1;
    /**
     * 配置获取策略 - 优先远程获取，远程失败再使用缓存
     */
    public static final int STRATEGY_SERVER_FIRST = 2;
    /**
     * 配置获取策略 - 仅使用缓存
     */
    public static final int STRATEGY_CACHE_ONLY = 3;
    /**
     * 配置获取策略 - 仅使用远程
     */
    public static final int STRATEGY_SERVER_ONLY = 4;

    /**
     * volatile so that the value initInternal writes on the grant listener's thread is seen by
     * assertInit on other threads; it is set only after networkClient has been assigned.
     */
    private volatile boolean isInit;

    /**
     * Bound to the main looper, so every result given to a fetchConfig caller is delivered on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null until a grant arrives; assertInit guards both public paths that use it.
     */
    private PrisaviaNetworkClient networkClient;

    public final void init() {
        // Initialization waits for the listener to report a grant, so fetchConfig called before
        // that still throws even though init was called.
        PrisaviaCompliance.addPolicyGrantListener(isGranted -> {
            // A false report (no grant) is ignored, and a client that was already built is kept.
            if (isGranted) {
                initInternal();
            }
        });
    }

    private void initInternal() {

        // Keeps a repeated grant report or a repeated init from building a second client.
        if (isInit) {
            return;
        }

        // Responses are decoded with Gson, requests pass through the crypto interceptor configured
        // with the app key and the crypto switch, gzip is off, and the work runs on the shared
        // executor.
        networkClient = new PrisaviaNetworkClient.Builder()
                .debug(PrisaviaCentralParams.isDebug(), TAG)
                .enableGzip(false)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .executorService(PrisaviaCentralParams.getExecutorService())
                .addInterceptor(new PrisaviaCryptoInterceptor.Builder()
                        .setEnable(PrisaviaCentralParams.enableCrypto())
                        .appKey(PrisaviaCentralParams.getAppKey())
                        .setCryptoVersion(PrisaviaCryptoInterceptor.Version.V1)
                        .build()
                )
                .build();

        // Set last, so assertInit passes only once networkClient is non-null.
        isInit = true;
    }

    /**
     * 获取配置
     *
     * @param configKey      配置的键（配置的唯一标识）
     * @param strategy       获取配置的策略（ {@link PrisaviaConfig#STRATEGY_CACHE_FIRST}、{@link PrisaviaConfig#STRATEGY_SERVER_FIRST}、{@link PrisaviaConfig#STRATEGY_CACHE_ONLY}、{@link PrisaviaConfig#STRATEGY_SERVER_ONLY}）
     * @param configCallback 获取结果回调
     */
    public final void fetchConfig(String configKey, ConfigCallback configCallback, int strategy) {

        // Runs before the null-callback check, so an uninitialized call throws even when the
        // callback is null.
        assertInit();

        // A null callback makes the call do nothing: no cache read and no request.
        if (configCallback == null) {
            return;
        }
        // 转变成在主线程回调
        ConfigCallback callback = new ConfigCallback() {
            @Override
            public void onSuccess(JSONObject config) {
                // Posting rather than calling directly means the caller's onSuccess runs after
                // fetchConfig has returned, even on an immediate cache hit.
                mainHandler.post(() -> configCallback.onSuccess(config));
            }

            @Override
            public void onFail(int code, String message) {
                mainHandler.post(() -> configCallback.onFail(code, message));
            }
        };

        // 参数错误
        if (configKey == null || configKey.isEmpty()) {
            // A bad key is reported through the main-thread wrapper with PARAM_ERROR (-2) and is
            // never thrown.
            callback.onFail(PARAM_ERROR, "configKey is empty");
            return;
        }

        // For example, strategy 3 reads only the cache, while an unknown value such as 0 or 5
        // falls back to cache-first, as the two-argument overload does.
        switch (strategy) {
            case STRATEGY_CACHE_FIRST: {
                cacheFirst(configKey, callback);
                break;
            }
            case STRATEGY_SERVER_FIRST: {
                serverFirst(configKey, callback);
                break;
            }
            case STRATEGY_CACHE_ONLY: {
                cacheOnly(configKey, callback);
                break;
            }
            case STRATEGY_SERVER_ONLY: {
                serverOnly(configKey, callback);
                break;
            }
            default: {
                cacheFirst(configKey, callback);
                break;
            }
        }
    }

    /**
     * 优先使用缓存，缓存不存在，再从服务端获取配置
     */
    private void cacheFirst(String configKey, ConfigCallback configCallback) {

        // 优先获取缓存中的配置
        JSONObject cache = loadConfigFromCache(configKey);

        // A miss turns cache-first into a plain server fetch; fetchConfigFromServer writes a
        // successful result to the cache itself.
        if (cache == null) {

            fetchConfigFromServer(configKey, new ConfigCallback() {

                @Override
                public void onSuccess(JSONObject config) {
                    PrisaviaLog.d(TAG, "fetch config success: " + config);
                    configCallback.onSuccess(config);
                }

                @Override
                public void onFail(int code, String message) {
                    PrisaviaLog.e(TAG, "fetch config fail: " + code + ", " + message);
                    configCallback.onFail(code, message);
                }
            });

        } else {

            // 因为存在缓存，所以配置获取成功
            configCallback.onSuccess(cache);

            // 自动刷新下配置
            fetchConfigFromServer(configKey, new ConfigCallback() {

                @Override
                public void onSuccess(JSONObject config) {
                    // On a hit the caller has already received the cached value. This refresh only
                    // rewrites the cache for the next call, and its result or error never reaches
                    // the caller.
                    PrisaviaLog.d(TAG, "refresh config success: " + config);
                }

                @Override
                public void onFail(int code, String message) {
                    PrisaviaLog.e(TAG, "refresh config fail: " + code + ", " + message);
                }
            });
        }
    }

    /**
     * 优先从服务端获取配置，服务端失败则使用缓存中的配置
     */
    private void serverFirst(String configKey, ConfigCallback configCallback) {

        fetchConfigFromServer(configKey, new ConfigCallback() {

            @Override
            public void onSuccess(JSONObject config) {
                PrisaviaLog.d(TAG, "fetch config success: " + config);
                cacheConfig(configKey, config);
                configCallback.onSuccess(config);
            }

            @Override
            public void onFail(int code, String message) {
                // Any server failure, including a network exception, falls back to the cached
                // value and reports it as success, so the caller cannot tell a stale value from a
                // fresh one.
                PrisaviaLog.e(TAG, "fetch config fail: " + code + ", " + message);
                // 获取缓存的配置
                JSONObject cache = loadConfigFromCache(configKey);
                if (cache == null) {
                    // The server's own code and message reach the caller only when the cache is
                    // also empty.
                    configCallback.onFail(code, message);
                } else {
                    configCallback.onSuccess(cache);
                }
            }
        });
    }

    /**
     * 只从缓存中获取配置
     */
    private void cacheOnly(String configKey, ConfigCallback configCallback) {
        // A missing key, a missing context or a cached string that no longer parses all count as a
        // miss. A miss fails with ERROR (-1) and never touches the network.
        JSONObject config = loadConfigFromCache(configKey);
        if (config == null) {
            configCallback.onFail(ERROR, "config is null");
        } else {
            configCallback.onSuccess(config);
        }
    }

    /**
     * 只从服务端获取配置
     */
    private void serverOnly(String configKey, ConfigCallback configCallback) {
        // Unlike serverFirst, a failure is reported even when a cached value exists, although a
        // success still updates the cache inside fetchConfigFromServer.
        fetchConfigFromServer(configKey, new ConfigCallback() {

            @Override
            public void onSuccess(JSONObject config) {
                PrisaviaLog.d(TAG, "fetch config success: " + config);
                configCallback.onSuccess(config);
            }

            @Override
            public void onFail(int code, String message) {
                PrisaviaLog.e(TAG, "fetch config fail: " + code + ", " + message);
                configCallback.onFail(code, message);
            }
        });
    }

    /**
     * Requests several keys in one call to fill the cache ahead of time. It takes no callback, so
     * its outcome shows only in the log and in the cached values.
     */
    public final void preloadConfig(String... keys) {

        assertInit();

        // A null or empty array returns before any request is made.
        if (keys == null || keys.length == 0) {
            return;
        }

        networkClient.newTask()
                .url(PrisaviaCentralParams.getCentralServer() + CONFIG_URL)
                .header("AppKey", PrisaviaCentralParams.getAppKey())
                .post(new PrisaviaConfigRequest(keys))
                .enqueue(new TaskCallback<BaseResponse<PrisaviaConfigResponse<Map<String, Object>>>>() {

                    @Override
                    public void onEnqueue(TaskController taskController) {

                    }

                    @Override
                    public void onResult(BaseResponse<PrisaviaConfigResponse<Map<String, Object>>> resp) {

                        if (resp == null) {
                            PrisaviaLog.e(TAG, "preload config fail: response is null");
                            return;
                        }
                        int code = resp.getCode();
                        // A non-zero code drops the whole batch, and nothing is cached.
                        if (code != 0) {
                            PrisaviaLog.e(TAG, "preload config fail: " + code + ", " + resp.getMsg());
                            return;
                        }
                        PrisaviaConfigResponse<Map<String, Object>> configResponse = resp.getData();
                        if (configResponse == null) {
                            PrisaviaLog.e(TAG, "preload config fail: configResponse is null");
                            return;
                        }
                        List<PrisaviaConfigDetail<Map<String, Object>>> configList = configResponse.getConfigList();
                        if (configList == null || configList.isEmpty()) {
                            PrisaviaLog.e(TAG, "preload config fail: configList is empty");
                            return;
                        }
                        // Null entries and entries without a value are skipped one by one, so one
                        // bad entry does not stop the others from being cached.
                        for (PrisaviaConfigDetail<Map<String, Object>> configDetail : configList) {

                            if (configDetail == null) {
                                continue;
                            }
                            Map<String, Object> config = configDetail.getValue();
                            if (config == null) {
                                continue;
                            }
                            // The Gson-decoded map is turned into a JSONObject, so it is stored in
                            // the same string form that loadConfigFromCache parses back.
                            JSONObject jsonConfig = new JSONObject(config);
                            // Stored under the confCode the server returned for the entry, not
                            // under a requested key.
                            cacheConfig(configDetail.getKey(), jsonConfig);
                            PrisaviaLog.d(TAG, "preload config success: %s => %s", configDetail.getKey(), jsonConfig);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        PrisaviaLog.e(TAG, "preload config fail: " + e.getMessage());
                    }
                });
    }

    /**
     * 获取配置
     *
     * @param configKey      配置的键（配置的唯一标识）
     * @param configCallback 获取结果回调
     */
    public void fetchConfig(String configKey, ConfigCallback configCallback) {

        // Same as passing STRATEGY_CACHE_FIRST explicitly.
        fetchConfig(configKey, configCallback, STRATEGY_CACHE_FIRST);
    }

    /**
     * 从服务端获取配置
     *
     * @param configKey      配置的键
     * @param configCallback 获取结果回调
     */
    private void fetchConfigFromServer(String configKey, ConfigCallback configCallback) {

        // Sends exactly one key, wrapped in a one-element array, and reads the response as a list
        // of entries.
        networkClient.newTask()
                .url(PrisaviaCentralParams.getCentralServer() + CONFIG_URL)
                .header("AppKey", PrisaviaCentralParams.getAppKey())
                .post(new PrisaviaConfigRequest(new String[]{configKey}))
                .enqueue(new TaskCallback<BaseResponse<PrisaviaConfigResponse<Map<String, Object>>>>() {

                    @Override
                    public void onEnqueue(TaskController taskController) {

                    }

                    @Override
                    public void onResult(BaseResponse<PrisaviaConfigResponse<Map<String, Object>>> result) {

                        // 配置获取失败
                        if (result == null) {
                            // Each local failure below uses ERROR (-1); only a non-zero server
                            // code is passed through as it is.
                            configCallback.onFail(ERROR, "response is null");
                            return;
                        }

                        // 代码不为 0，获取配置失败
                        if (result.getCode() != 0) {
                            configCallback.onFail(result.getCode(), result.getMsg());
                            return;
                        }

                        PrisaviaConfigResponse<Map<String, Object>> configResponse = result.getData();

                        // configResponse 参数异常
                        List<PrisaviaConfigDetail<Map<String, Object>>> configList;
                        if (configResponse == null || (configList = configResponse.getConfigList()) == null || configList.isEmpty()) {
                            configCallback.onFail(ERROR, "response configList is empty");
                            return;
                        }

                        // Only the first entry is read, and it is cached under the requested
                        // configKey rather than under the entry's own confCode.
                        PrisaviaConfigDetail<Map<String, Object>> configDetail = configList.get(0);

                        Map<String, Object> config;
                        // configDetail或value异常
                        if (configDetail == null || (config = configDetail.getValue()) == null) {
                            configCallback.onFail(ERROR, "response configDetail is null");
                            return;
                        }

                        JSONObject configJson = new JSONObject(config);


                        // 缓存配置
                        cacheConfig(configKey, configJson);

                        // 配置获取成功
                        configCallback.onSuccess(configJson);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Exceptions reported by the client become ERROR with the exception's
                        // message, which can be null.
                        configCallback.onFail(ERROR, e.getMessage());
                    }
                });
    }

    /**
     * 缓存配置到本地
     */
    private void cacheConfig(String configKey, JSONObject configJson) {
        Context context = PrisaviaCentralParams.getContext();
        // Without a context the write is skipped silently, and callers still receive the fetched
        // value.
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("prisavia_config", Context.MODE_PRIVATE);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // later read in the same process sees the new value.
        sp.edit().putString(configKey, configJson.toString()).apply();
    }

    /**
     * 获取缓存的配置
     *
     * @param configKey 配置的键
     * @return 配置
     */
    private JSONObject loadConfigFromCache(String configKey) {
        Context context = PrisaviaCentralParams.getContext();
        if (context == null) {
            // A missing context behaves like a cache miss: cache-first goes to the server and
            // cache-only fails.
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences("prisavia_config", Context.MODE_PRIVATE);
        String rawConfig = sp.getString(configKey, null);
        if (rawConfig == null) {
            return null;
        }

        // A corrupt string, or one that is not a JSON object, is treated as a miss instead of
        // being thrown.
        try {
            return new JSONObject(rawConfig);
        } catch (Exception e) {
            return null;
        }
    }

    private void assertInit() {
        if (!isInit) {
            throw new IllegalStateException("PrisaviaConfig.init() must be called before using.");
        }
    }

    /**
     * The JVM's class initialization creates INSTANCE once, on the first getInstance call, without
     * explicit locking.
     */
    private static class PrisaviaConfigHolder {
        private static final PrisaviaConfig INSTANCE = new PrisaviaConfig();
    }

    /**
     * Private, so getInstance is the only way to get the object, and the init flag and client live
     * on that one instance.
     */
    private PrisaviaConfig() {
        // do nothing
    }

    public static PrisaviaConfig getInstance() {
        return PrisaviaConfigHolder.INSTANCE;
    }
}
