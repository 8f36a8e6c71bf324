/*
 * Wraps the GravityEngine analytics SDK. init stores the token and debug flag and, once central
 * params are ready, schedules setup on the main thread. Setup restores the cached attribution
 * flag; once the compliance policy is granted, it starts the SDK and asks PrisaviaAuth for a
 * device id to initialize the user with. The initialize response decides attribution: the result
 * goes into the attributed field, is pushed to waiting callbacks and is cached in
 * SharedPreferences for the next launch. Track calls are forwarded only after gravityEngineSDK is
 * set; before that they are logged and dropped.
 */
package com.prisavia.sdk.gravity_engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.gravity.android.GEConfig;
import cn.gravity.android.GravityEngineSDK;
import cn.gravity.android.InitializeCallback;

import com.prisavia.auth.PrisaviaAuth;
import com.prisavia.auth.AuthDetailResult;
import com.prisavia.auth.AuthException;
import com.prisavia.auth.AuthResult;
import com.prisavia.central.PrisaviaCentralParams;
import com.prisavia.compliance.PrisaviaCompliance;
import com.prisavia.logging.PrisaviaLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class GravityEngine {

    /**
     * Values returned by getAttributionStatus. UNKNOWN means there is neither an initialize result
     * nor a cached one yet.
     */
    public static final int ATTRIBUTED = 1;
    public static final int UNATTRIBUTED = 2;
    public static final int UNKNOWN = 3;

    private static final String TAG = "GravityEngine";
    
    /**
     * Main-thread handler, used both to move initInternal onto the UI thread and for the 5-second
     * retries.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Callbacks waiting for an attribution result, guarded by synchronizing on the list itself.
     * They stay registered after being notified until removeAttributeCallback takes them out.
     */
    private static final List<OnGravityAttributeCallback> attributeCallbacks = new ArrayList<>(3);

    private static String accessToken;
    private static boolean isDebug;

    /**
     * Null means unknown. It is volatile so that getAttributionStatus on any thread sees a value
     * set by onSuccess or restored from the cache.
     */
    private static volatile Boolean attributed;

    /**
     * Assigned only after setupAndStart and setUserInfo return without throwing. Most track
     * methods copy it to a local first, so the null check and the call use the same reference.
     */
    private static GravityEngineSDK gravityEngineSDK;

    /**
     * Throws IllegalArgumentException for a null or empty token. The token and flag are stored
     * before the listener is registered so that initInternal can read them.
     */
    public static void init(String accessToken, boolean isDebug) {
        if (TextUtils.isEmpty(accessToken)) {
            throw new IllegalArgumentException("accessToken is null");
        }
        GravityEngine.accessToken = accessToken;
        GravityEngine.isDebug = isDebug;
        PrisaviaCentralParams.registerParamsInitListener(() -> runOnUIThread(GravityEngine::initInternal));
    }

    /**
     * When the policy is not yet granted, this registers a listener that re-enters the method.
     * That second run restores the cache again and rechecks the grant before setting up.
     */
    private static void initInternal() {
        Context context = PrisaviaCentralParams.getContext();
        // The cache is restored before the grant check, so getAttributionStatus can answer from
        // the last launch even while the SDK is not started.
        initCachedAttributeInfo(context);
        if (PrisaviaCompliance.isPolicyGranted()) {
            try {
                GEConfig config = GEConfig.getInstance(context, accessToken);
                config.setMode(isDebug ? GEConfig.ModeEnum.DEBUG : GEConfig.ModeEnum.NORMAL);
                GravityEngineSDK gravityEngine = GravityEngineSDK.setupAndStart(config);
                setUserInfo();
                PrisaviaLog.d(TAG, "gravityEngine setup success");
                gravityEngineSDK = gravityEngine;
            } catch (Exception e) {
                // A failed setup leaves gravityEngineSDK null, so every track method logs and
                // returns. No retry is scheduled here.
                PrisaviaLog.e(TAG, "gravityEngine setup failed", e);
            }
        } else {
            PrisaviaCompliance.addPolicyGrantListener(granted -> {
                if (granted) {
                    initInternal();
                }
            });
        }
    }

    private static void initCachedAttributeInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("gravityEngine", Context.MODE_PRIVATE);
        // The flag is stored as the string "true" or "false". A missing key leaves attributed
        // null, which reads as UNKNOWN.
        String isAttributed = sharedPreferences.getString("is_attributed", null);
        if (isAttributed != null) {
            attributed = Boolean.parseBoolean(isAttributed);
        }
    }

    private static void cacheAttributeInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("gravityEngine", Context.MODE_PRIVATE);
        // onSuccess sets attributed just before this from isAttributed, which never returns null.
        // The stored string is therefore "true" or "false", which parseBoolean reads back.
        sharedPreferences.edit()
                .putString("is_attributed", String.valueOf(attributed))
                .apply();
    }

    /**
     * Only an AuthDetailResult carries the device id. Other results skip initialize entirely; an
     * auth error tries again after 5 s.
     */
    private static void setUserInfo() {
        PrisaviaAuth.checkAuthStatus(new PrisaviaAuth.AuthCallback() {

            @Override
            public void onResult(AuthResult authResult) {
                if (authResult instanceof AuthDetailResult) {
                    AuthDetailResult detailResult = (AuthDetailResult) authResult;
                    String deviceId = detailResult.getDeviceId();
                    initializeGravityEngine(deviceId);
                }
            }

            @Override
            public void onError(AuthException e) {
                PrisaviaLog.e(TAG, "checkAuthStatus error: " + e.getMessage());
                handler.postDelayed(GravityEngine::setUserInfo, 5_000);
            }

            private void initializeGravityEngine(String deviceId) {
                // Returns without initializing when setup has not stored the SDK, and nothing
                // reschedules this call.
                if (gravityEngineSDK == null) {
                    return;
                }
                // The device id is passed for both of the two id arguments, together with the
                // channel from the central params.
                gravityEngineSDK.initialize(accessToken, deviceId, deviceId, PrisaviaCentralParams.getChannel(), new InitializeCallback() {
                    @Override
                    public void onFailed(String msg, JSONObject extra) {
                        PrisaviaLog.e(TAG, "gravityEngine initialize failed: " + msg + ", " + extra);
                        // Retries after 5 s with the same device id, with no attempt limit.
                        handler.postDelayed(() -> initializeGravityEngine(deviceId), 5_000);
                    }

                    @Override
                    public void onSuccess(JSONObject response, JSONObject extra) {
                        // Setting attributed and notifying under the list lock pairs with the
                        // double check in addAttributeCallback. Either a callback is added before
                        // this block and notified here, or it sees the new value and is answered
                        // directly.
                        synchronized (attributeCallbacks) {
                            attributed = isAttributed(response);
                            for (OnGravityAttributeCallback callback : attributeCallbacks) {
                                // Callbacks run while the lock is held, on whatever thread the SDK
                                // delivers onSuccess on.
                                callback.onResult(attributed);
                            }
                        }
                        // Caching happens after notification, so the next launch's
                        // initCachedAttributeInfo starts from this result.
                        cacheAttributeInfo(PrisaviaCentralParams.getContext());
                        PrisaviaLog.d(TAG, "gravityEngine initialize success, isAttributed: " + attributed + ", " + response + ", " + extra);
                    }

                    private Boolean isAttributed(JSONObject responseJson) {
                        if (responseJson == null) {
                            return false;
                        }
                        // optString gives "" for a missing key. Example: "click_company":
                        // "natural", or no key at all, gives false; any other non-empty value
                        // gives true.
                        String clickCompany = responseJson.optString("click_company");
                        return !TextUtils.isEmpty(clickCompany)
                                && !Objects.equals("natural", clickCompany);
                    }
                }, true);
            }
        });
    }

    /**
     * Example: attributed null gives 3 (UNKNOWN), true gives 1 and false gives 2.
     */
    public static int getAttributionStatus() {
        if (attributed == null) {
            return UNKNOWN;
        }
        return attributed ? ATTRIBUTED : UNATTRIBUTED;
    }

    /**
     * Calls made before setup are logged and dropped, not queued for later.
     */
    public static void trackPay(int priceByCent, String currency, String orderId, String desc, String payment) {
        GravityEngineSDK sdk = gravityEngineSDK;
        if (sdk == null) {
            PrisaviaLog.e(TAG, "trackPay failed, gravityEngineSDK is null, please init first");
            return;
        }
        sdk.trackPayEvent(priceByCent, currency, orderId, desc, payment);
    }

    public static void trackWithdraw(int amountByCent, String currency, String orderId, String desc, String payment) {
        GravityEngineSDK sdk = gravityEngineSDK;
        if (sdk == null) {
            PrisaviaLog.e(TAG, "trackWithdraw failed, gravityEngineSDK is null, please init first");
            return;
        }
        sdk.trackWithdrawEvent(amountByCent, currency, orderId, desc, payment);
    }

    /**
     * A null params map sends a null JSONObject. Otherwise the map is converted by JSONObject's
     * map constructor.
     */
    public static void track(String eventId, Map<String, Object> params) {
        if (gravityEngineSDK == null) {
            PrisaviaLog.e(TAG, "track failed, gravityEngineSDK is null, please init first");
            return;
        }
        JSONObject paramsJson = null;
        if (params != null) {
            paramsJson = new JSONObject(params);
        }
        gravityEngineSDK.track(eventId, paramsJson);
    }

    public static void trackTime(String eventId) {
        GravityEngineSDK sdk = gravityEngineSDK;
        if (sdk == null) {
            PrisaviaLog.e(TAG, "trackTime failed, gravityEngineSDK is null, please init first");
            return;
        }
        sdk.timeEvent(eventId);
    }

    public static void trackAdLoad(String adUnionType, String adPlacementId, String adSourceId, String adType, String adnType) {
        GravityEngineSDK sdk = gravityEngineSDK;
        if (sdk == null) {
            PrisaviaLog.e(TAG, "trackAdLoad failed, gravityEngineSDK is null, please init first");
            return;
        }
        sdk.trackAdLoadEvent(adUnionType, adPlacementId, adSourceId, adType, adnType);
    }

    public static void trackAdShow(String adUnionType, String adPlacementId, String adSourceId,
                                   String adType, String adnType, float ecpm) {
        GravityEngineSDK sdk = gravityEngineSDK;
        if (sdk == null) {
            PrisaviaLog.e(TAG, "trackAdShow failed, gravityEngineSDK is null, please init first");
            return;
        }
        sdk.trackAdShowEvent(adUnionType, adPlacementId, adSourceId, adType, adnType, ecpm);
    }

    public static void trackAdClick(String adUnionType, String adPlacementId, String adSourceId,
                                    String adType, String adnType, float ecpm) {
        GravityEngineSDK sdk = gravityEngineSDK;
        if (sdk == null) {
            PrisaviaLog.e(TAG, "trackAdClick failed, gravityEngineSDK is null, please init first");
            return;
        }
        sdk.trackAdClickEvent(adUnionType, adPlacementId, adSourceId, adType, adnType, ecpm);
    }

    public static void trackAdPlayStart(String adUnionType, String adPlacementId, String adSourceId, String adType, String adnType, float ecpm) {
        GravityEngineSDK sdk = gravityEngineSDK;
        if (sdk == null) {
            PrisaviaLog.e(TAG, "trackAdPlayStart failed, gravityEngineSDK is null, please init first");
            return;
        }
        sdk.trackAdPlayStartEvent(adUnionType, adPlacementId, adSourceId, adType, adnType, ecpm);
    }

    public static void trackAdPlayEnd(String adUnionType, String adPlacementId, String adSourceId, String adType, String adnType, float ecpm, int duration, boolean isPlayOver) {
        GravityEngineSDK sdk = gravityEngineSDK;
        if (sdk == null) {
            PrisaviaLog.e(TAG, "trackAdPlayEnd failed, gravityEngineSDK is null, please init first");
            return;
        }
        sdk.trackAdPlayEndEvent(adUnionType, adPlacementId, adSourceId, adType, adnType, ecpm, duration, isPlayOver);
    }

    /**
     * Answers at once when the status is already known. For UNKNOWN it rechecks under the lock,
     * because onSuccess may set attributed between the first read and taking the lock. Without the
     * recheck, the callback could be added after the notification loop and miss this result.
     */
    public static void addAttributeCallback(OnGravityAttributeCallback callback) {
        if (callback == null) {
            return;
        }
        int attributionStatus = getAttributionStatus();
        if (attributionStatus == UNKNOWN) {
            synchronized (attributeCallbacks) {
                attributionStatus = getAttributionStatus();
                if (attributionStatus == UNKNOWN) {
                    attributeCallbacks.add(callback);
                } else {
                    // This answer runs while the lock is held, like the notifications in
                    // onSuccess.
                    callback.onResult(attributionStatus == ATTRIBUTED);
                }
            }
        } else {
            callback.onResult(attributionStatus == ATTRIBUTED);
        }
    }

    /**
     * Removing from another thread waits for any running notification loop to finish, because both
     * hold the list lock.
     */
    public static void removeAttributeCallback(OnGravityAttributeCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (attributeCallbacks) {
            attributeCallbacks.remove(callback);
        }
    }

    /**
     * Runs the task inline when already on the main looper, otherwise posts it. This makes the
     * params listener's call to initInternal run on the main thread.
     */
    private static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Receives true for ATTRIBUTED and false for UNATTRIBUTED. It is never called while the status
     * is UNKNOWN.
     */
    public interface OnGravityAttributeCallback {

        void onResult(boolean isAttributed);
    }
}
