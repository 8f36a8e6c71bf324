/*
 * Wraps the HTProtect anti-cheat SDK behind static calls that share one set of static fields.
 * onCreate stores the config and context, then starts HTProtect init once central params are
 * ready. Init code 400 makes the code fetch config data from the central server and pass it to
 * HTProtect through ioctl. A successful init runs the queued click-tracking tasks and, once the
 * compliance policy is granted, runs check. check sets role info, gets a token, posts it to the
 * risk-register endpoint, stores the risk flag and passes the returned SDK data back to HTProtect.
 * Network and token retries wait 3 s on the main-thread handler and stop after five attempts.
 */
package com.prisavia.sdk.yidun.protect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.prisavia.auth.PrisaviaAuth;
import com.prisavia.auth.AuthDetailResult;
import com.prisavia.auth.AuthException;
import com.prisavia.auth.AuthResult;
import com.prisavia.auth.dto.BaseResponse;
import com.prisavia.central.PrisaviaCentralParams;
import com.prisavia.compliance.PrisaviaCompliance;
import com.prisavia.crypto.HASH;
import com.prisavia.logging.PrisaviaLog;
import com.prisavia.network.TaskCallback;
import com.prisavia.network.TaskController;
import com.prisavia.sdk.yidun.protect.dto.CheckUserRiskRequest;
import com.prisavia.sdk.yidun.protect.dto.CheckUserRiskResponse;
import com.prisavia.sdk.yidun.protect.dto.FetchInitConfigRequest;
import com.prisavia.sdk.yidun.protect.dto.FetchInitConfigResponse;
import com.prisavia.sdk.yidun.protect.util.NetworkHolder;
import com.netease.htprotect.HTProtect;
import com.netease.htprotect.HTProtectConfig;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 易盾防护 SDK
 *
 */
public class YiDunProtect {

    public static final String TAG = "YiDunProtect";

    /**
     * 安全等级
     */
    public static final int RISK_LEVEL_SAFE = 0;

    /**
     * 危险等级
     */
    public static final int RISK_LEVEL_BAN = 1;

    /**
     * 未知等级
     */
    public static final int RISK_LEVEL_UNKNOWN = 2;

    /**
     * Command codes for HTProtect.ioctl: 0x10 passes config data fetched from the server in
     * fetchConfig, and 0x11 passes the response data from the risk check in resetRiskData.
     */
    private static final int CMD_SET_CONFIG_DATA = 0x10; // 设置配置信息
    private static final int CMD_SET_RESPONSE_DATA = 0x11; // 设置应答信息

    /**
     * 云控登记SDK用户
     */
    private static final String URL_CHECK_USER_RISK = "/central/open/v1/security/netease/yidun/risk/check/register";

    /**
     * 获取易盾SDK初始化配置
     */
    private static final String URL_GET_CONFIG = "/central/open/v1/security/netease/yidun/risk/config";

    /**
     * 最大获取配置重试次数
     */
    private static final int MAX_GET_CONFIG_RETRY_TIMES = 5;

    /**
     * 主线程 Handler
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * businessId 是否已经设置角色信息
     */
    private static final HashMap<String, Boolean> businessIdHasSetInfoMap = new HashMap<>();

    /**
     * 初始化配置
     */
    private static YiDunProtectInitConfig config;

    /**
     * 初始化等待任务
     */
    private static final List<Runnable> initPendingTasks = new ArrayList<>();

    /**
     * 业务ID
     */
    private static String businessId;

    /**
     * 防护ID
     */
    private static String protectId;

    /**
     * Set in onCreate and read by initRiskData, initInternal and saveRiskData, so none of them can
     * work before onCreate.
     */
    private static Context context;

    /**
     * 是否已经初始化
     */
    private static volatile boolean isInit = false;

    /**
     * 风险
     */
    private static Boolean isRisk = null;

    /**
     * Completion hook shared by initInternal, fetchConfig and setRoleInfo. A path may end without
     * calling either method, for example an HTProtect init code other than 200, 199 or 400.
     */
    private interface Callback {
        void onFailed(String msg);

        void onSuccess();
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param config  初始化配置
     */
    public static void onCreate(Context context, YiDunProtectInitConfig config) {
        // Both checks run before any static field is written, so a rejected call leaves the
        // earlier state as it was.
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null");
        }
        if (config == null) {
            throw new IllegalArgumentException("YiDunProtectInitConfig can not be null");
        }

        YiDunProtect.config = config;
        businessId = config.getRegisterBusinessId();
        protectId = config.getProtectId();

        // The context must be stored before initRiskData, which reads SharedPreferences through
        // it.
        YiDunProtect.context = context;

        // Restores the last stored verdict so that getRiskLevel and setRoleInfo can use it before
        // any check finishes; null means no verdict is stored.
        isRisk = initRiskData();

        // initInternal reads the channel, and on code 400 the central server address, from
        // PrisaviaCentralParams, so it is started from that class's params-init listener.
        PrisaviaCentralParams.registerParamsInitListener(() -> initInternal(config, null));
    }


    /**
     * 初始化风控数据
     *
     * @return 风控数据
     */
    private static Boolean initRiskData() {
        // Any failure while reading the preferences, such as a null context, falls through to null
        // (unknown) instead of throwing.
        try {
            // The preferences file is named by the SHA-1 hash of the string "YiDunProtect";
            // saveRiskData builds the same name, so the two must stay identical.
            SharedPreferences sharedPreferences = context.getSharedPreferences(HASH.hashStr("SHA-1", "YiDunProtect", StandardCharsets.UTF_8), Context.MODE_PRIVATE);
            // 1 means risky and 0 means safe. The default -1 marks a missing value, and it yields
            // null, as does any other stored number.
            int r = sharedPreferences.getInt("r", -1);
            if (r == 0) {
                return false;
            } else if (r == 1) {
                return true;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Reads the IDs again from the given config, then starts HTProtect init. The getTokenInternal
     * and setRoleInfo recovery paths also call it, passing a callback that resumes their work.
     */
    private static void initInternal(YiDunProtectInitConfig config, Callback callback) {
        if (config == null) {
            if (callback != null) {
                callback.onFailed("YiDunProtectInitConfig can not be null");
            }
            return;
        }

        businessId = config.getRegisterBusinessId();
        protectId = config.getProtectId();

        HTProtectConfig htProtectConfig = new HTProtectConfig();
        htProtectConfig.setChannel(PrisaviaCentralParams.getChannel());

        HTProtect.init(context, protectId, (code, msg) -> {
            PrisaviaLog.d(TAG, "HTProtect init code: " + code + ", msg: " + msg);
            // Init code 200 means ready. Code 199 is a parameter error reported to the caller.
            // Code 400 sends msg to fetchConfig as request data. Any other code is only logged,
            // and the callback is never called.
            if (code == 200) {
                onInitSuccess();
                if (callback != null) {
                    callback.onSuccess();
                }
            } else if (code == 199) {
                PrisaviaLog.e(TAG, "HTProtect init failed: 初始化参数错误");
                if (callback != null) {
                    callback.onFailed("初始化参数错误");
                }
            } else if (code == 400) {
                fetchConfig(msg, callback, 0);
            }
        }, htProtectConfig);
    }

    /**
     * 获取云控配置
     */
    private static void fetchConfig(String msg, Callback callback, int retryCount) {
        // retryCount counts earlier attempts. With a limit of 5, attempts 0 through 4 send
        // requests, and the call with 5 reports failure, so there are at most five requests.
        if (retryCount >= MAX_GET_CONFIG_RETRY_TIMES) {
            PrisaviaLog.e(TAG, "fetchConfig failed: retryCount >= " + MAX_GET_CONFIG_RETRY_TIMES);
            if (callback != null) {
                callback.onFailed("获取配置失败");
            }
            return;
        }

        PrisaviaLog.d(TAG, "fetchConfig retryCount: " + retryCount);
        // The server address is read again on each attempt, and businessId comes from the static
        // field, not from the config.
        NetworkHolder.networkClient().newTask()
                .url(PrisaviaCentralParams.getCentralServer() + URL_GET_CONFIG)
                .post(new FetchInitConfigRequest(businessId, msg))
                .enqueue(new TaskCallback<BaseResponse<FetchInitConfigResponse>>() {
                    @Override
                    public void onEnqueue(TaskController taskController) {

                    }

                    @Override
                    public void onResult(BaseResponse<FetchInitConfigResponse> response) {
                        // Every failure goes through retry: a non-zero code, null data, empty
                        // config data, a non-zero status, or a result that cannot be parsed.
                        if (response.getCode() == 0) {
                            FetchInitConfigResponse data = response.getData();
                            if (data != null) {

                                String configData = data.getConfigData();

                                if (TextUtils.isEmpty(configData)) {
                                    PrisaviaLog.e(TAG, "fetchConfig failed: configData is empty");
                                    retry();
                                } else {
                                    PrisaviaLog.d(TAG, "fetchConfig success: " + configData);
                                    // 重新初始化 SDK

                                    String result = HTProtect.ioctl(CMD_SET_CONFIG_DATA, configData);
                                    // The ioctl result is parsed as JSON, and s == 0 counts as
                                    // success, the same as init code 200. optInt returns 0 when
                                    // "s" is missing, so a result without that field also counts
                                    // as success.
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        int s = jsonObject.optInt("s");

                                        if (s == 0) {
                                            onInitSuccess();
                                            if (callback != null) {
                                                callback.onSuccess();
                                            }
                                        } else {
                                            retry();
                                        }

                                    } catch (Exception e) {
                                        PrisaviaLog.e(TAG, "fetchConfig failed: exception: " + e.getMessage());
                                        retry();
                                    }
                                }
                            } else {
                                PrisaviaLog.e(TAG, "fetchConfig failed: code: " + response.getCode());
                                retry();
                            }
                        } else {
                            PrisaviaLog.e(TAG, "fetchConfig failed: code: " + response.getCode());
                            retry();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        PrisaviaLog.e(TAG, "fetchConfig failed: " + e.getMessage());
                        retry();
                    }

                    // Schedules the next attempt 3000 ms later on the main-thread handler, with
                    // the same msg and callback and retryCount + 1. If every attempt fails, there
                    // are five such delays, about 15 s in total, before the callback gets
                    // "获取配置失败".
                    private void retry() {
                        handler.postDelayed(
                                () -> fetchConfig(msg, callback, retryCount + 1),
                                3000
                        );
                    }
                });
    }

    /**
     * 初始化成功
     */
    private static void onInitSuccess() {
        PrisaviaLog.d(TAG, "HTProtect init success");
        // 初始化成功，检查风险

        synchronized (YiDunProtect.class) {
            // isInit is set and the queue is drained under the class lock, matching the locked
            // re-check in trackClick. A task is therefore either queued before the drain or run
            // directly, and none is left in the list.
            isInit = true;

            // Each queued task calls trackClick again; it now sees isInit true and posts
            // HTProtect.track to the main thread.
            for (Runnable task : initPendingTasks) {
                task.run();
            }

            initPendingTasks.clear();
        }

        // check runs only when the compliance listener reports that the policy was granted; if it
        // is not granted, no risk check starts from here.
        PrisaviaCompliance.addPolicyGrantListener(isGranted -> {
            if (isGranted) {
                check();
            }
        });
    }

    /**
     * 获取 Token 回调
     */
    public interface GetTokenCallback {
        void onResult(String token);
    }

    /**
     * The callback gets the token on code 200 and null on any failure. Code 201 (not initialized)
     * runs initInternal and retries on success. Codes 199 and 203 fail at once. Any other code
     * retries after 3 s.
     */
    private static void getTokenInternal(String businessId, GetTokenCallback callback, int retryCount) {
        if (retryCount >= MAX_GET_CONFIG_RETRY_TIMES) {
            PrisaviaLog.e(TAG, "getUserToken failed: retryCount >= " + MAX_GET_CONFIG_RETRY_TIMES);
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        HTProtect.getTokenAsync(5000, businessId, antiCheatResult -> {
            if (antiCheatResult.code == 200) {
                PrisaviaLog.d(TAG, "getUserToken success: " + antiCheatResult.token);
                if (callback != null) {
                    callback.onResult(antiCheatResult.token);
                }
            } else if (antiCheatResult.code == 201) {
                PrisaviaLog.e(TAG, "getUserToken error: 未初始化");

                initInternal(config, new Callback() {
                    @Override
                    public void onFailed(String msg) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // The re-init counts as an attempt, so repeated 201 results still stop at
                        // the five-attempt limit.
                        getTokenInternal(businessId, callback, retryCount + 1);
                    }
                });
            } else if (antiCheatResult.code == 199) {
                PrisaviaLog.e(TAG, "getUserToken error: productId 不合法");
                if (callback != null) {
                    callback.onResult(null);
                }
            } else if (antiCheatResult.code == 203) {
                PrisaviaLog.e(TAG, "getUserToken error: businessId 不合法");
                if (callback != null) {
                    callback.onResult(null);
                }
            } else {
                handler.postDelayed(
                        () -> getTokenInternal(businessId, callback, retryCount + 1),
                        3000
                );
            }
        });
    }

    /**
     * 检查用户风险
     *
     * @param token token
     */
    private static void checkUserRisk(String token, Map<String, String> extra, int retryCount) {
        // After five failed attempts the check stops without any notice, and isRisk and the stored
        // value keep their previous state.
        if (retryCount >= MAX_GET_CONFIG_RETRY_TIMES) {
            return;
        }

        NetworkHolder.networkClient().newTask()
                .url(PrisaviaCentralParams.getCentralServer() + URL_CHECK_USER_RISK)
                .post(new CheckUserRiskRequest(token, businessId, extra))
                .enqueue(new TaskCallback<BaseResponse<CheckUserRiskResponse>>() {
                    @Override
                    public void onEnqueue(TaskController taskController) {

                    }

                    @Override
                    public void onResult(BaseResponse<CheckUserRiskResponse> response) {
                        if (response.getCode() == 0) {
                            CheckUserRiskResponse data = response.getData();
                            if (data != null) {
                                PrisaviaLog.d(TAG, "checkUserRisk success: isRisk: " + data.isRisk());

                                // 1. 记录风险
                                isRisk = data.isRisk();
                                // The verdict is stored in memory and in preferences before the
                                // SDK data goes to HTProtect, so a failure there does not lose the
                                // verdict.
                                saveRiskData(data);

                                // 2. 重置风险数据
                                String sdkRespData = data.getSdkRespData();
                                // resetRiskData only logs its outcome; a rejected result is not
                                // retried.
                                resetRiskData(sdkRespData);

                            } else {
                                PrisaviaLog.e(TAG, "checkUserRisk failed: data is null");
                                retry();
                            }
                        } else {
                            PrisaviaLog.e(TAG, "checkUserRisk failed: code: " + response.getCode());
                            retry();
                        }
                    }

                    /**
                     * 保存风控数据
                     * @param data 响应数据
                     */
                    private void saveRiskData(CheckUserRiskResponse data) {
                        // Stores 1 for risky and 0 for safe under "r", the encoding initRiskData
                        // reads. apply writes in the background, and any exception is ignored.
                        try {
                            SharedPreferences sharedPreferences = context.getSharedPreferences(HASH.hashStr("SHA-1", "YiDunProtect", StandardCharsets.UTF_8), Context.MODE_PRIVATE);
                            sharedPreferences.edit().putInt("r", data.isRisk() ? 1 : 0).apply();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        PrisaviaLog.e(TAG, "checkUserRisk failed: " + e.getMessage());
                        retry();
                    }

                    // Repeats the request with the same token and extra after 3000 ms, with
                    // retryCount + 1.
                    private void retry() {
                        handler.postDelayed(
                                () -> checkUserRisk(token, extra, retryCount + 1),
                                3000
                        );
                    }
                });
    }

    /**
     * 重置风控数据
     *
     * @param sdkRespData 响应数据
     */
    private static void resetRiskData(String sdkRespData) {
        // Null or empty response data leaves nothing to pass to HTProtect, so the method returns
        // at once.
        if (TextUtils.isEmpty(sdkRespData)) {
            return;
        }

        String result = HTProtect.ioctl(CMD_SET_RESPONSE_DATA, sdkRespData);
        try {
            // The ioctl result is parsed as an integer, and 1 means accepted. Any other value,
            // including text that is not a number, is only logged.
            int resetResult = Integer.parseInt(result);
            if (resetResult == 1) {
                PrisaviaLog.d(TAG, "resetRiskData success");
            } else {
                PrisaviaLog.e(TAG, "resetRiskData failed, code: " + resetResult);
            }

        } catch (Exception e) {
            PrisaviaLog.e(TAG, "resetRiskData failed, exception: " + e.getMessage());
        }
    }

    /**
     * 设置角色信息
     *
     * @param businessId 业务ID
     */
    private static void setRoleInfo(String businessId, Callback callback) {
        // Only a known risky verdict stops here; null (unknown) goes on. getToken handles this
        // failure the same way as success, so a token is still requested.
        if (Boolean.TRUE.equals(isRisk)) {
            if (callback != null) {
                callback.onFailed("用户风险等级过高");
            }
            return;
        }

        // The map records each business ID whose role info was set, so later calls skip the auth
        // lookup and the HTProtect call. Only successes are recorded, so a failed ID is tried
        // again on the next call.
        boolean hasSetInfo = businessIdHasSetInfoMap.containsKey(businessId);
        if (hasSetInfo) {
            Boolean hasSet = businessIdHasSetInfoMap.get(businessId);
            if (Boolean.TRUE.equals(hasSet)) {
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
        }

        PrisaviaAuth.checkAuthStatus(new PrisaviaAuth.AuthCallback() {

            @Override
            public void onResult(AuthResult authResult) {
                // Only an AuthDetailResult carries the device id. Any other result fails as an auth
                // error does.
                if (authResult instanceof AuthDetailResult) {
                    AuthDetailResult detailResult = (AuthDetailResult) authResult;

                    String deviceId = detailResult.getDeviceId();

                    // Result codes: 0 is success, -201 (not initialized) triggers a re-init and
                    // one more attempt, -203 is an invalid business ID, and anything else is a
                    // generic failure.
                    int result = doSetRoleInfo(businessId, deviceId);
                    if (result == 0) {
                        PrisaviaLog.d(TAG, "resetRoleInfo success");
                        markBusinessIdHasSetInfo(businessId);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if (result == -201) {
                        // 未初始化，重新初始化
                        initInternal(config, new Callback() {
                            @Override
                            public void onFailed(String msg) {
                                if (callback != null) {
                                    callback.onFailed(msg);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                // This is the only attempt after the re-init; any non-zero result
                                // now fails without a further init.
                                int result = doSetRoleInfo(businessId, deviceId);
                                if (result == 0) {
                                    PrisaviaLog.d(TAG, "resetRoleInfo success");
                                    markBusinessIdHasSetInfo(businessId);
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                } else {
                                    PrisaviaLog.e(TAG, "resetRoleInfo error: code: " + result);
                                    if (callback != null) {
                                        callback.onFailed("设置角色信息失败");
                                    }
                                }
                            }
                        });
                    } else if (result == -203) {
                        // businessId 不合法
                        PrisaviaLog.e(TAG, "resetRoleInfo error: businessId 不合法");
                        if (callback != null) {
                            callback.onFailed("businessId 不合法");
                        }
                    } else {
                        PrisaviaLog.e(TAG, "resetRoleInfo error: code: " + result);
                        if (callback != null) {
                            callback.onFailed("设置角色信息失败");
                        }
                    }
                } else if (callback != null) {
                    callback.onFailed("获取设备信息失败");
                }
            }

            /**
             * 标记已经设置过角色信息
             * @param businessId 业务ID
             */
            private void markBusinessIdHasSetInfo(String businessId) {
                businessIdHasSetInfoMap.put(businessId, true);
            }

            // Only the business ID and device ID are passed; every other argument is null or -1.
            private int doSetRoleInfo(String businessId, String deviceId) {
                return HTProtect.setRoleInfo(businessId, null, null, deviceId, null, -1, null);
            }

            @Override
            public void onError(AuthException e) {
                PrisaviaLog.e(TAG, "checkAuthStatus error: " + e.getMessage());
                if (callback != null) {
                    callback.onFailed("获取设备信息失败");
                }
            }
        });
    }


    /**
     * 检测
     */
    public static void check() {
        check(null);
    }

    /**
     * 检测
     *
     * @param extra 拓展参数
     */
    public static void check(Map<String, String> extra) {
        // Without onCreate there is no business id to check for.
        if (config == null) {
            return;
        }
        // getToken sets role info and then gets a token, and its result goes to checkUserRisk
        // starting at attempt 0. The token is null when fetching failed, and it is passed on
        // unchanged.
        getToken(businessId, token -> checkUserRisk(token, extra, 0));
    }

    /**
     * 获取 Token
     */
    public static void getToken(String businessId, GetTokenCallback callback) {
        // Role info is tried before the token is requested. Success and failure both go on to
        // getTokenInternal with a new retry count.
        setRoleInfo(businessId, new Callback() {
            @Override
            public void onSuccess() {
                getTokenInternal(businessId, callback, 0);
            }

            @Override
            public void onFailed(String msg) {
                // 设置 roleInfo 失败，不影响获取 token
                getTokenInternal(businessId, callback, 0);
            }
        });
    }

    /**
     * 埋点
     *
     * @param view 目标 View
     * @param desc 埋点描述
     */
    public static void trackClick(View view, String desc) {
        // The fast path reads the volatile flag without the lock. Once the flag is set,
        // HTProtect.track always runs on the main thread.
        if (isInit) {
            runOnMainThread(() -> {
                int result = HTProtect.track(view, desc);
                if (result == 200) {
                    PrisaviaLog.d(TAG, "trackClick success");
                } else {
                    PrisaviaLog.e(TAG, "trackClick failed, code: " + result);
                }
            });
        } else {
            synchronized (YiDunProtect.class) {
                // isInit may have been set between the unlocked read and taking the lock, so it is
                // checked again here to avoid queueing a task after the queue was drained.
                if (isInit) {
                    // 再次判断，存在多线程问题
                    trackClick(view, desc);
                } else {
                    // The task, and the View it refers to, stay in the list until onInitSuccess
                    // drains it; if init never succeeds, the task never runs.
                    initPendingTasks.add(() -> trackClick(view, desc));
                }
            }
        }
    }

    /**
     * 获取当前风险等级
     *
     * @return 风险等级
     */
    public static int getRiskLevel() {
        // null gives RISK_LEVEL_UNKNOWN (2), true gives RISK_LEVEL_BAN (1), and false gives
        // RISK_LEVEL_SAFE (0).
        if (isRisk == null) {
            return RISK_LEVEL_UNKNOWN;
        } else {
            return isRisk ? RISK_LEVEL_BAN : RISK_LEVEL_SAFE;
        }
    }

    private static void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main thread; otherwise posts to the main-thread handler,
        // behind tasks posted earlier.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
