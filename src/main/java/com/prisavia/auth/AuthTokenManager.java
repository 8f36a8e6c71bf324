/*
 * Keeps the client's auth state in step with the central server. Each server call posts a
 * CommonRequest with the AppKey header and reports the reply through a callback. A successful
 * token check stores the returned channel, token, device id and ssid. Logout and deprecate drop
 * only the token and then start a new token check through PrisaviaAuth.initializeToken. Token
 * changes are pushed to registered listeners.
 */
package com.prisavia.auth;

import static com.prisavia.auth.PrisaviaAuth.TAG;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prisavia.auth.dto.AuthCheckResponse;
import com.prisavia.auth.dto.BaseResponse;
import com.prisavia.auth.dto.CommonRequest;
import com.prisavia.auth.dto.DeviceInfo;
import com.prisavia.auth.dto.LoginInfo;
import com.prisavia.auth.utils.NetworkHolder;
import com.prisavia.central.PrisaviaCentralParams;
import com.prisavia.logging.PrisaviaLog;
import com.prisavia.network.TaskCallback;
import com.prisavia.network.TaskController;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton. It keeps the token, channel, device id and ssid in volatile fields and
 * mirrors them in the "prisavia_auth" preferences.
 */
public class AuthTokenManager {

    private static final String DEPRECATE_URL = "/central/open/v1/user/deprecate";


    private static final String KEY_TOKEN = "token";
    private static final String KEY_SSID = "ssid";

    private static final String KEY_DEVICE_ID = "device_id";

    private static final String KEY_CHANNEL = "current_channel";

    private static final String LOG_OUT_URL = "/central/open/v1/user/logout";
    private static final String CHECK_TOKEN_URL = "/central/open/v1/ssid/detail";

    /**
     * Only a login status equal to 1 makes isLogin true in checkTokenValidity; any other value,
     * not only 0, counts as logged out.
     */
    private static final int LOGIN_STATUS_LOGGED_IN = 1;
    private static final int LOGIN_STATUS_NOT_LOGGED_IN = 0;

    /**
     * Opened once in the constructor; every edit uses apply(), which updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    private final SharedPreferences prisaviaAuthPreferences;
    private volatile String token;
    private volatile String currentChannel;

    private volatile String deviceId;
    private volatile String ssid;

    /**
     * Guarded by synchronizing on the list itself; listeners are matched with equals, so the same
     * listener is held at most once.
     */
    private final List<PrisaviaAuth.AuthTokenChangedListener> tokenChangedListeners;

    /**
     * Restores the last stored state, so the getters return the previous session's values before
     * any server check finishes; a value never stored stays null. This runs on first access to the
     * singleton and needs the context from PrisaviaCentralParams at that point.
     */
    private AuthTokenManager() {
        prisaviaAuthPreferences = PrisaviaCentralParams.getContext().getSharedPreferences("prisavia_auth", Context.MODE_PRIVATE);
        token = prisaviaAuthPreferences.getString(KEY_TOKEN, null);
        currentChannel = prisaviaAuthPreferences.getString(KEY_CHANNEL, null);

        deviceId = prisaviaAuthPreferences.getString(KEY_DEVICE_ID, null);
        ssid = prisaviaAuthPreferences.getString(KEY_SSID, null);
        tokenChangedListeners = new ArrayList<>();
    }

    /**
     * The nested Holder class defers construction to the first call, and the JVM runs that class
     * initialization only once, even when first calls happen at the same time.
     */
    public static AuthTokenManager getInstance() {
        return AuthTokenManager.Holder.INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public String getCurrentChannel() {
        return currentChannel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSSID() {
        return ssid;
    }

    /**
     * Posts the logout request; callback may be null, and every outcome is reported asynchronously
     * through it.
     */
    public void logout(PrisaviaAuth.LogoutCallback callback) {
        PrisaviaLog.d(TAG, "logout");

        NetworkHolder.networkClient().newTask()
                .url(PrisaviaCentralParams.getCentralServer() + LOG_OUT_URL)
                .header("AppKey", PrisaviaCentralParams.getAppKey())
                .post(new CommonRequest())
                .enqueue(new TaskCallback<BaseResponse<Object>>() {
                    @Override
                    public void onEnqueue(TaskController taskController) {
                        PrisaviaLog.d(TAG, "start logout");
                    }

                    @Override
                    public void onResult(BaseResponse<Object> objectBaseResponse) {
                        // A reply code of 0 means success; any other code becomes SERVER_ERROR,
                        // with the server's code and message carried in the exception.
                        if (objectBaseResponse.getCode() == 0) {
                            PrisaviaLog.d(TAG, "logout success");
                            // The token is cleared before the callback runs, so the callback
                            // already sees getToken() return null; ssid, device id and channel are
                            // kept.
                            clearToken();
                            if (callback != null) {
                                callback.onLogout();
                            }
                            // Starts a fresh token check, which retries with growing delays until
                            // it succeeds, so a new token is fetched after logout.
                            PrisaviaAuth.initializeToken();
                        } else {
                            PrisaviaLog.e(TAG, "logout failed: " + objectBaseResponse.getMsg());
                            if (callback != null) {
                                callback.onError(new AuthException(PrisaviaAuth.SERVER_ERROR, "", objectBaseResponse.getCode(), objectBaseResponse.getMsg()));
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        PrisaviaLog.e(TAG, "logout failed: " + e.getMessage());
                        if (callback != null) {
                            // Transport failures become NETWORK_ERROR with the exception's message
                            // and no server reply attached.
                            callback.onError(new AuthException(PrisaviaAuth.NETWORK_ERROR, e.getMessage()));
                        }
                    }
                });
    }


    /**
     * Same flow as logout, against the deprecate endpoint: on success the token is cleared, the
     * callback runs, and a new token check starts.
     */
    public void deprecate(PrisaviaAuth.DeprecateCallback callback) {
        PrisaviaLog.d(TAG, "account deprecate");
        NetworkHolder.networkClient().newTask()
                .url(PrisaviaCentralParams.getCentralServer() + DEPRECATE_URL)
                .header("AppKey", PrisaviaCentralParams.getAppKey())
                .post(new CommonRequest())
                .enqueue(new TaskCallback<BaseResponse<Object>>() {
                    @Override
                    public void onEnqueue(TaskController taskController) {
                        PrisaviaLog.d(TAG, "start deprecate");
                    }

                    @Override
                    public void onResult(BaseResponse<Object> objectBaseResponse) {
                        if (objectBaseResponse.getCode() == 0) {
                            PrisaviaLog.d(TAG, "deprecate success");
                            clearToken();
                            if (callback != null) {
                                callback.onDeprecate();
                            }
                            PrisaviaAuth.initializeToken();
                        } else {
                            PrisaviaLog.e(TAG, "deprecate failed: " + objectBaseResponse.getMsg());
                            if (callback != null) {
                                callback.onError(new AuthException(PrisaviaAuth.SERVER_ERROR, "", objectBaseResponse.getCode(), objectBaseResponse.getMsg()));
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        PrisaviaLog.e(TAG, "deprecate failed: " + e.getMessage());
                        if (callback != null) {
                            callback.onError(new AuthException(PrisaviaAuth.NETWORK_ERROR, e.getMessage()));
                        }
                    }
                });
    }

    /**
     * Removes only the token, in memory and in preferences; listeners are not told about the
     * removal.
     */
    private void clearToken() {
        token = null;
        prisaviaAuthPreferences.edit().remove(KEY_TOKEN).apply();
    }

    /**
     * A new listener is told the current token at once if one is set, and then added; a listener
     * already registered is ignored, so it is not called twice. The immediate call runs under the
     * list lock on the caller's thread.
     */
    public void addTokenChangedListener(PrisaviaAuth.AuthTokenChangedListener listener) {
        if (tokenChangedListeners == null) {
            return;
        }

        synchronized (tokenChangedListeners) {
            if (tokenChangedListeners.contains(listener)) {
                return;
            }
            if (!TextUtils.isEmpty(token)) {
                listener.onTokenChanged(this.token);
            }
            tokenChangedListeners.add(listener);
        }
    }

    public void removeTokenChangedListener(PrisaviaAuth.AuthTokenChangedListener listener) {
        if (tokenChangedListeners == null) {
            return;
        }

        synchronized (tokenChangedListeners) {
            tokenChangedListeners.remove(listener);
        }
    }

    /**
     * Asks the server for the current session state. On a complete reply it stores that state and
     * passes an AuthDetailResult to the callback. callback may be null, as resetToken passes.
     */
    public void checkTokenValidity(PrisaviaAuth.AuthCallback callback) {
        NetworkHolder.networkClient().newTask()
                .url(PrisaviaCentralParams.getCentralServer() + CHECK_TOKEN_URL)
                .header("AppKey", PrisaviaCentralParams.getAppKey())
                .post(new CommonRequest())
                .enqueue(new TaskCallback<BaseResponse<AuthCheckResponse>>() {
                    @Override
                    public void onEnqueue(TaskController taskController) {
                        PrisaviaLog.d(TAG, "start check token validity");
                    }

                    @Override
                    public void onResult(BaseResponse<AuthCheckResponse> objectBaseResponse) {
                        if (objectBaseResponse.getCode() == 0) {
                            AuthCheckResponse response = objectBaseResponse.getData();
                            // A success code with no data, or with no login info or token, is
                            // still reported as SERVER_ERROR, and nothing stored is changed.
                            if (response == null) {
                                PrisaviaLog.e(TAG, "check token validity failed, Response data is null");
                                if (callback != null) {
                                    callback.onError(new AuthException(PrisaviaAuth.SERVER_ERROR, "Response data is null", objectBaseResponse.getCode(), objectBaseResponse.getMsg()));
                                }
                                return;
                            }
                            LoginInfo loginInfo = response.getLoginInfo();
                            String token = response.getToken();
                            if (loginInfo == null || token == null) {
                                PrisaviaLog.e(TAG, "check token validity failed, Login info or token is null");
                                if (callback != null) {
                                    callback.onError(new AuthException(PrisaviaAuth.SERVER_ERROR, "Login info or token is null", objectBaseResponse.getCode(), objectBaseResponse.getMsg()));
                                }
                                return;
                            }
                            PrisaviaLog.d(TAG, "check token validity success, login status: " + loginInfo.getLoginStatus());
                            // State is stored before the callback runs. refreshToken notifies
                            // listeners before the device id and ssid are updated, so a listener
                            // that reads them sees the earlier values.
                            refreshCurrentChannel(response.getDeviceInfo());
                            refreshToken(token);
                            refreshDeviceId(loginInfo.getDeviceId());
                            refreshSsid(loginInfo.getSsid());

                            AuthDetailResult authResult;

                            // Example: loginStatus 1 gives isLogin true, while 0 or 2 give false.
                            // The token here is the one from the reply; it shadows the field.
                            authResult = new AuthDetailResult(loginInfo.getLoginStatus() == LOGIN_STATUS_LOGGED_IN, token, loginInfo.getSsid(), loginInfo.getDeviceId(), loginInfo.getUserId());
                            if (callback != null) {
                                callback.onResult(authResult);
                            }
                        } else {
                            PrisaviaLog.e(TAG, "check token validity failed, Server error[" + objectBaseResponse.getCode() + "]: " + objectBaseResponse.getMsg());
                            if (callback != null) {
                                callback.onError(new AuthException(PrisaviaAuth.SERVER_ERROR, "", objectBaseResponse.getCode(), objectBaseResponse.getMsg()));
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        PrisaviaLog.e(TAG, "check token validity failed, Network error: " + e.getMessage());
                        if (callback != null) {
                            callback.onError(new AuthException(PrisaviaAuth.NETWORK_ERROR, e.getMessage()));
                        }
                    }
                });
    }

    /**
     * Null or empty values are ignored, so a blank server field never erases a stored ssid;
     * preferences are written only when the value changes.
     */
    private void refreshSsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        if (!ssid.equals(this.ssid)) {
            this.ssid = ssid;
            prisaviaAuthPreferences.edit().putString(KEY_SSID, ssid).apply();
        }
    }

    /**
     * Same rule as refreshSsid, applied to the device id.
     */
    private void refreshDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (!deviceId.equals(this.deviceId)) {
            this.deviceId = deviceId;
            prisaviaAuthPreferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
    }

    /**
     * Same rule, applied to the channel, which is also left alone when the reply carries no device
     * info.
     */
    private void refreshCurrentChannel(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        String channel = deviceInfo.getCurrentChannel();
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        if (!channel.equals(this.currentChannel)) {
            this.currentChannel = channel;
            prisaviaAuthPreferences.edit().putString(KEY_CHANNEL, channel).apply();
        }
    }

    /**
     * Unlike the other refresh methods, this one always writes and notifies, even when the token
     * is unchanged; listeners run on the calling thread.
     */
    public void refreshToken(String token) {
        PrisaviaLog.d(TAG, "refresh token");
        this.token = token;
        prisaviaAuthPreferences.edit().putString(KEY_TOKEN, token).apply();

        synchronized (tokenChangedListeners) {
            // Iterating over a copy lets a listener add or remove listeners inside onTokenChanged
            // without breaking the loop, because the lock is reentrant for the same thread.
            for (PrisaviaAuth.AuthTokenChangedListener listener : new ArrayList<>(tokenChangedListeners)) {
                listener.onTokenChanged(token);
            }
        }
    }

    /**
     * Sets the in-memory token only, without writing preferences or notifying listeners. The token
     * check that follows stores and broadcasts whatever token the server returns, and its outcome
     * is discarded.
     */
    public void resetToken(String token) {
        this.token = token;
        checkTokenValidity(null);
    }

    /**
     * Public, so INSTANCE can be read directly as well as through getInstance.
     */
    public static class Holder {
        public static final AuthTokenManager INSTANCE = new AuthTokenManager();
    }


}
