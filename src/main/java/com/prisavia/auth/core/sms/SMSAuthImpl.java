/*
 * Sends SMS verification codes and logs in with them against the central server, with a 60-second
 * resend cooldown kept on the client. sendSMS checks the number, consults getSendSMSCooldown, then
 * posts a SendSMSRequest; only a response with code 0 stamps the send time into preferences, which
 * starts the next cooldown. requestAuth posts the phone and code, and on success hands the
 * returned token to AuthTokenManager before notifying the caller. Each result path calls the given
 * callback, and a null callback just drops the result.
 */
package com.prisavia.auth.core.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.prisavia.auth.PrisaviaAuth;
import com.prisavia.auth.AuthException;
import com.prisavia.auth.AuthResult;
import com.prisavia.auth.AuthTokenManager;
import com.prisavia.auth.dto.BaseResponse;
import com.prisavia.auth.dto.LoginResponse;
import com.prisavia.auth.dto.SMSLoginRequest;
import com.prisavia.auth.dto.SendSMSRequest;
import com.prisavia.auth.utils.NetworkHolder;
import com.prisavia.central.PrisaviaCentralParams;
import com.prisavia.logging.PrisaviaLog;
import com.prisavia.network.TaskCallback;
import com.prisavia.network.TaskController;

/**
 * Cooldown state lives in the "PrisaviaAuth" preferences file, so it survives process restarts. It is
 * measured with SystemClock.elapsedRealtime, which restarts from zero on reboot.
 */
public class SMSAuthImpl implements SMSAuth {

    private static final String TAG = "PrisaviaAuth";
    /**
     * Preference key for the elapsedRealtime reading taken at the last successful send; it is
     * absent until the first success and is removed when found ahead of the clock.
     */
    private static final String KEY_LAST_SEND_SMS_TIME = "last_send_sms_time";
    private static final String SEND_SMS_URL = "/central/open/v1/user/code";
    private static final String SMS_AUTH_URL = "/central/open/v1/user/login";
    /**
     * Length of the cooldown window in milliseconds; getSendSMSCooldown counts down from this
     * value.
     */
    private static final int SEND_SMS_COOLDOWN = 60000;

    private final SharedPreferences sharedPreferences;

    public SMSAuthImpl() {
        // PrisaviaCentralParams must already hold a Context when this is constructed.
        sharedPreferences = PrisaviaCentralParams.getContext().getSharedPreferences("PrisaviaAuth", Context.MODE_PRIVATE);
    }

    @Override
    public void sendSMS(String phoneNumber, SendSMSCallback callback) {
        // Null and empty numbers are rejected here with ERROR_CODE_SEND_SMS_INVALID_PHONE_NUMBER;
        // no other format check is made, so any non-empty string reaches the server.
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            PrisaviaLog.e(TAG, "sendSMS: Phone number is empty");
            if (callback != null) {
                callback.onSendFailed(new SendSMSError(ERROR_CODE_SEND_SMS_INVALID_PHONE_NUMBER, "Phone number is empty"));
            }
            return;
        }

        // The cooldown is checked before any network work, so a call inside the window fails at
        // once with ERROR_CODE_SEND_SMS_COOLDOWN and nothing is posted.
        int cooldown = getSendSMSCooldown();
        if (cooldown > 0) {
            PrisaviaLog.e(TAG, "sendSMS: Send SMS too frequently, cooldown: %dms", cooldown);
            if (callback != null) {
                callback.onSendFailed(new SendSMSError(ERROR_CODE_SEND_SMS_COOLDOWN,
                        "Send SMS too frequently"));
            }
            return;
        }

        // Send SMS
        NetworkHolder.networkClient().newTask()
                .url(PrisaviaCentralParams.getCentralServer() + SEND_SMS_URL)
                .header("AppKey", PrisaviaCentralParams.getAppKey())
                .post(new SendSMSRequest(phoneNumber))
                .enqueue(new TaskCallback<BaseResponse<?>>() {
                    // Enqueueing only logs; the caller hears nothing until onResult or onError
                    // runs.
                    @Override
                    public void onEnqueue(TaskController taskController) {
                        PrisaviaLog.d(TAG, "sendSMS: Send SMS request enqueued");
                    }

                    @Override
                    public void onResult(BaseResponse<?> baseResponse) {
                        // Code 0 is the only success value. The timestamp is written only on this
                        // branch, so rejected or failed sends do not start a cooldown; apply
                        // writes to disk asynchronously but updates the in-memory preferences at
                        // once, so an immediate getSendSMSCooldown already sees the new time.
                        if (baseResponse.getCode() == 0) {
                            PrisaviaLog.d(TAG, "sendSMS: Send SMS success");
                            sharedPreferences.edit().putLong(KEY_LAST_SEND_SMS_TIME, SystemClock.elapsedRealtime())
                                    .apply();
                            if (callback != null) {
                                callback.onSendSuccess();
                            }
                        } else {
                            PrisaviaLog.e(TAG, "sendSMS: Send SMS failed: " + baseResponse.getMsg());
                            if (callback != null) {
                                // SERVER_ERROR marks a server rejection. The local message is empty; the
                                // server code and message are passed through.
                                callback.onSendFailed(new SendSMSError(PrisaviaAuth.SERVER_ERROR, "",
                                        baseResponse.getCode(), baseResponse.getMsg()));
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        PrisaviaLog.e(TAG, "sendSMS: Send SMS failed: " + e.getMessage());
                        if (callback != null) {
                            // NETWORK_ERROR marks a request that failed without a usable server response.
                            callback.onSendFailed(new SendSMSError(PrisaviaAuth.NETWORK_ERROR, e.getMessage()));
                        }
                    }
                });
    }

    @Override
    public void requestAuth(String phoneNumber, String verificationCode, PrisaviaAuth.AuthCallback authCallback) {
        // PARAM_ERROR covers a missing phone number or code, and nothing is sent.
        if (phoneNumber == null || phoneNumber.isEmpty() || verificationCode == null || verificationCode.isEmpty()) {
            PrisaviaLog.e(TAG, "requestAuth: Phone number or code is empty");
            if (authCallback != null) {
                authCallback.onError(new AuthException(PrisaviaAuth.PARAM_ERROR, "Phone number or code is empty"));
            }
            return;
        }
        // The body is an SMSLoginRequest, so besides the phone and code it carries the app key,
        // current token and device fields inherited from CommonRequest.
        NetworkHolder.networkClient().newTask()
                .url(PrisaviaCentralParams.getCentralServer() + SMS_AUTH_URL)
                .header("AppKey", PrisaviaCentralParams.getAppKey())
                .post(new SMSLoginRequest(phoneNumber, verificationCode))
                .enqueue(new TaskCallback<BaseResponse<LoginResponse>>() {
                    @Override
                    public void onEnqueue(TaskController taskController) {
                        PrisaviaLog.d(TAG, "requestAuth: Request auth enqueued");
                    }

                    @Override
                    public void onResult(BaseResponse<LoginResponse> baseResponse) {
                        // A code 0 with no data object is still reported as SERVER_ERROR, carrying
                        // the server's code 0 and message, and no token is stored.
                        if (baseResponse.getCode() == 0) {
                            LoginResponse response = baseResponse.getData();
                            if (response == null) {
                                PrisaviaLog.e(TAG, "requestAuth failed: Response data is null");
                                if (authCallback != null) {
                                    authCallback.onError(new AuthException(PrisaviaAuth.SERVER_ERROR,
                                            "Response data is null", baseResponse.getCode(), baseResponse.getMsg()));
                                }
                                return;
                            }
                            String token = response.getAuthToken();
                            boolean isNewcomer = response.isNewcomer();
                            PrisaviaLog.d(TAG, "requestAuth success, newcomer: " + isNewcomer);
                            // The token is stored in AuthTokenManager before the callback runs, so
                            // a request built inside onResult already carries it; isNewcomer is
                            // only logged.
                            AuthTokenManager.getInstance().refreshToken(token);
                            if (authCallback != null) {
                                authCallback.onResult(new AuthResult(true, token));
                            }
                        } else {
                            PrisaviaLog.e(TAG, "requestAuth failed: " + baseResponse.getMsg());
                            if (authCallback != null) {
                                // On rejection the server message is used as both the local
                                // message and the server message.
                                authCallback.onError(new AuthException(PrisaviaAuth.SERVER_ERROR, baseResponse.getMsg(), baseResponse.getCode(), baseResponse.getMsg()));
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        PrisaviaLog.e(TAG, "requestAuth failed: " + e.getMessage());
                        if (authCallback != null) {
                            authCallback.onError(new AuthException(PrisaviaAuth.NETWORK_ERROR, e.getMessage()));
                        }
                    }
                });
    }

    /**
     * Returns the milliseconds left before another send is allowed, or 0 when sending is allowed
     * now.
     */
    @Override
    public int getSendSMSCooldown() {
        // Never sent: no cooldown, whatever the uptime.
        if (!sharedPreferences.contains(KEY_LAST_SEND_SMS_TIME)) {
            return 0;
        }
        long lastSendSmsTime = sharedPreferences.getLong(KEY_LAST_SEND_SMS_TIME, 0);
        long now = SystemClock.elapsedRealtime();
        // A stored time ahead of the current clock means elapsedRealtime restarted after a reboot;
        // the stale entry is removed and sending is allowed at once.
        if (now < lastSendSmsTime) {
            sharedPreferences.edit().remove(KEY_LAST_SEND_SMS_TIME).apply();
            return 0;
        }
        // Example: sent at 100000 ms and now 130000 ms gives 30000 elapsed, so 60000 - 30000 =
        // 30000 ms remain. At exactly 60000 elapsed the result is 0. The int cast cannot overflow
        // because the value lies between 0 and 60000.
        if (now - lastSendSmsTime <= SEND_SMS_COOLDOWN) {
            return (int) (SEND_SMS_COOLDOWN - (now - lastSendSmsTime));
        }
        return 0;
    }
}
