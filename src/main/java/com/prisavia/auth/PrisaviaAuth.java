/*
 * Static entry point for authentication. It hands token reads, checks, listener registration,
 * logout and deprecation to the AuthTokenManager singleton, and it drives the first token fetch.
 * After init, a token check starts once central parameters are ready and compliance reports the
 * policy as granted. A failed check is retried with growing delays until one succeeds.
 */
package com.prisavia.auth;

import com.prisavia.auth.core.sms.SMSAuth;
import com.prisavia.auth.core.sms.SMSAuthImpl;
import com.prisavia.auth.utils.TimerUtil;
import com.prisavia.central.PrisaviaCentralParams;
import com.prisavia.compliance.PrisaviaCompliance;
import com.prisavia.logging.PrisaviaLog;

public class PrisaviaAuth {

    public static final String TAG = "PrisaviaAuth";

    /**
     * Values for AuthException.code: NETWORK_ERROR for transport failures, SERVER_ERROR for
     * non-zero or incomplete server replies.
     */
    public static final int PARAM_ERROR = -300;
    public static final int NETWORK_ERROR = -400;
    public static final int SERVER_ERROR = -500;

    /**
     * Makes any later init call return at once, so the params and policy listeners are registered
     * a single time.
     */
    private static volatile boolean isInit;

    public static void init() {
        if (isInit) {
            return;
        }
        isInit = true;
        PrisaviaCentralParams.registerParamsInitListener(() -> {

            PrisaviaCompliance.addPolicyGrantListener((granted) -> {
                if (granted) {
                    initializeToken();
                }
            });

        });

    }

    /**
     * Exponent for the retry delay, shared by every initializeToken chain and reset to 0 by any
     * success.
     */
    private static int retryCount = 0;

    static void initializeToken() {
        checkAuthStatus(new AuthCallback() {
            @Override
            public void onResult(AuthResult authResult) {
                PrisaviaLog.d(TAG, "init: checkAuthStatus success");
                retryCount = 0;
            }

            @Override
            public void onError(AuthException e) {
                PrisaviaLog.e(TAG, "init: checkAuthStatus error", e);
                // Example: successive failures wait 1, 2, 4, 8 and 16 seconds (retryCount 0 to 4).
                // The next failure finds retryCount at 5, resets it and waits 1 second again, so
                // retries continue until a check succeeds.
                if (retryCount > 4) {
                    retryCount = 0;
                }
                TimerUtil.delay(PrisaviaAuth::initializeToken, (int) Math.pow(2, retryCount++) * 1000L);
            }
        });
    }

    public static String getToken() {
        return AuthTokenManager.getInstance().getToken();
    }

    public static String getDeviceId() {
        return AuthTokenManager.getInstance().getDeviceId();
    }

    public static String getSSID() {
        return AuthTokenManager.getInstance().getSSID();
    }

    public static String getCurrentChannel() {
        return AuthTokenManager.getInstance().getCurrentChannel();
    }

    /**
     * Replaces the token in memory and starts a check whose result is not reported; see
     * AuthTokenManager.resetToken.
     */
    public static void resetToken(String token) {
        AuthTokenManager.getInstance().resetToken(token);
    }

    public static void checkAuthStatus(AuthCallback callback) {
        AuthTokenManager.getInstance().checkTokenValidity(callback);
    }

    public static void addAuthTokenChangedListener(AuthTokenChangedListener listener) {
        AuthTokenManager.getInstance().addTokenChangedListener(listener);
    }

    public static void removeAuthTokenChangedListener(AuthTokenChangedListener listener) {
        AuthTokenManager.getInstance().removeTokenChangedListener(listener);
    }

    public static SMSAuth createSMSAuth() {
        return new SMSAuthImpl();
    }

    public static void logout(LogoutCallback callback) {
        AuthTokenManager.getInstance().logout(callback);
    }

    public static void deprecate(DeprecateCallback deprecateCallback) {
        AuthTokenManager.getInstance().deprecate(deprecateCallback);
    }

    public interface LogoutCallback {
        void onLogout();

        void onError(AuthException e);
    }

    public interface DeprecateCallback {
        void onDeprecate();

        void onError(AuthException e);
    }

    public interface AuthCallback {
        void onResult(AuthResult authResult);

        void onError(AuthException e);
    }

    public interface AuthTokenChangedListener {
        void onTokenChanged(String token);
    }
}
