package com.prisavia.auth.core.sms;

import com.prisavia.auth.PrisaviaAuth;
import com.prisavia.auth.AuthException;

/**
 * Phone-number login: send a code, then log in with it, with a client-side cooldown between sends.
 */
public interface SMSAuth {

    /**
     * Local error codes, reported before any request is sent. SMSAuthImpl uses -400 for transport
     * errors and -500 for server rejections.
     */
    int ERROR_CODE_SEND_SMS_COOLDOWN = -1;
    int ERROR_CODE_SEND_SMS_INVALID_PHONE_NUMBER = -2;

    /** 发送短信
     *
     * @param phoneNumber 手机号
     * @param callback 发送回调
     */
    void sendSMS(String phoneNumber, SendSMSCallback callback);

    /**
     * 请求验证登录
     *
     * @param phoneNumber 手机号
     * @param verificationCode 验证码
     * @param authCallback 验证回调
     */
    void requestAuth(String phoneNumber, String verificationCode, PrisaviaAuth.AuthCallback authCallback);

    /**
     * 获取发送短信的冷却时间
     *
     * @return 如果返回大于0的值，表示需要等待的时间（毫秒）
     */
    int getSendSMSCooldown();

    /**
     * 发送短信回调
     */
    interface SendSMSCallback {

        /**
         * 发送短信成功
         */
        void onSendSuccess();

        /**
         * 发送短信失败
         *
         * @param error 错误信息
         */
        void onSendFailed(SendSMSError error);
    }

    /** 发送短信失败
     *
     */
    class SendSMSError extends AuthException {

        /**
         * Carries the server's own code and message alongside the local code when the server
         * rejected the send.
         */
        public SendSMSError(int errorCode, String errorMessage, int serverCode, String serverMessage) {
            super(errorCode, errorMessage, serverCode, serverMessage);
        }

        public SendSMSError(int errorCode, String errorMessage) {
            super(errorCode, errorMessage);
        }
    }

}
