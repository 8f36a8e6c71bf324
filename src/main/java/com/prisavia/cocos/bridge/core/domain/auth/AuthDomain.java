/*
 * Starts a third-party login for the game script and routes the result back to it. execute reads
 * optional success and fail callback names from the JSON params and, by method name, hands them to
 * the WeChat or Alipay flow. Each flow returns success as soon as the request is sent, and the
 * real outcome arrives later as a call to the named script function. The WeChat flow parks its
 * callback in a map keyed by a random state string until onWechatAuthResp gets the matching
 * response. The Alipay flow keeps its callback names inside the result lambda instead. Failures
 * reach the fail callback as the negative codes below.
 */
package com.prisavia.cocos.bridge.core.domain.auth;

import com.alipay.sdk.auth.OpenAuthTask;
import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.core.PrisaviaCocosBridgeImpl;
import com.prisavia.cocos.bridge.core.CocosProcessLifecycleCallback;
import com.prisavia.cocos.bridge.core.domain.BaseDomain;
import com.prisavia.cocos.bridge.core.domain.auth.data.AuthCallback;
import com.prisavia.cocos.bridge.core.domain.auth.data.AuthParam;
import com.prisavia.cocos.bridge.core.util.CocosUtil;
import com.prisavia.cocos.bridge.core.util.GsonUtil;
import com.prisavia.cocos.bridge.core.wechat.WechatHelper;
import com.prisavia.logging.PrisaviaLog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AuthDomain extends BaseDomain {

    // 用户取消
    private static final int USER_CANCEL = -2;
    // 用户拒绝
    private static final int USER_REJECT = -3;
    // 版本过低，微信不支持
    private static final int VERSION_LOW = -4;
    // 未安装微信
    private static final int NOT_INSTALLED = -5;
    // 授权过于频繁
    private static final int TOO_FREQUENT = -6;
    // 未知错误
    private static final int UNKNOWN_ERROR = -1;

    private static final String WECHAT = "wechat";
    private static final String ALIPAY = "alipay";

    /**
     * Holds pending WeChat callbacks keyed by request state. An entry is added when a request is
     * sent and removed when its response arrives. A concurrent map lets puts and removes come from
     * different threads without extra locking.
     */
    private final Map<String, AuthCallback> callbackMap = new ConcurrentHashMap<>();

    private AuthDomain() {

    }

    /**
     * Holder idiom: the single instance is built lazily and thread-safely the first time
     * getInstance touches this class.
     */
    private static class Holder {
        private static final AuthDomain INSTANCE = new AuthDomain();
    }

    public static AuthDomain getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public PrisaviaCocosResponse execute(String method, String params) {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, getClass().getSimpleName() + " execute(" + method + ", " + params + ")");

        // Stays null if params are missing or malformed. The auth flows still run, but their
        // callback names are then null.
        AuthCallback authCallback = null;
        try {
            AuthParam authParams = GsonUtil.fromJson(params, AuthParam.class);
            authCallback = authParams.getCallback();
        } catch (Exception e){
            PrisaviaLog.e(PrisaviaCocosBridge.TAG, "AuthDomain parse params error: " + e.getMessage());
        }

        switch (method) {
            case WECHAT:
                return requestWechatAuth(authCallback);
            case ALIPAY:
                return requestAlipayAuth(authCallback);
            default:
                return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "Illegal method: " + method);
        }
    }

    private PrisaviaCocosResponse requestWechatAuth(AuthCallback callback) {
        IWXAPI wxApi = WechatHelper.getIWXAPI();
        if (!wxApi.isWXAppInstalled()) {
            PrisaviaLog.e(PrisaviaCocosBridge.TAG, "WeChat not installed");
            CocosUtil.callCocosMethod(callback == null ? null : callback.getOnFail(), NOT_INSTALLED);
            return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_BUSINESS, "WeChat not installed");
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fresh random UUID for each request, so each response can be matched back to the
        // callback of the request that produced it.
        req.state = UUID.randomUUID().toString();
        // 保存回调（ConcurrentHashMap 不接受 null 值）
        if (callback != null) {
            callbackMap.put(req.state, callback);
        }
        wxApi.sendReq(req);
        CocosProcessLifecycleCallback.getInstance().doNotShowNextSplash();
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, "WeChat auth request sent: " + req.state);
        return PrisaviaCocosResponse.buildSuccess(null);
    }

    private PrisaviaCocosResponse requestAlipayAuth(AuthCallback callback) {
        String pid = PrisaviaCocosBridgeImpl.getInstance().getAlipayAppId();
        // The names are copied out here so the result lambda, which runs later, captures plain
        // strings rather than the possibly null callback object.
        String successCallback = callback == null ? null : callback.getOnSuccess();
        String failCallback = callback == null ? null : callback.getOnFail();
        Map<String, String> m = new HashMap<>();
        // 以下url是授权协议需要跳转的URL，编码请保持规范的url缩写
        String authInfo = String.format(
                "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=%s&scope=auth_user&state=init",
                pid
        );
        m.put("url", authInfo);
        OpenAuthTask authTask = new OpenAuthTask(CocosUtil.getCocosActivity());
        authTask.execute(
                CocosUtil.getCocosActivity().getPackageName(), OpenAuthTask.BizType.AccountAuth,
                m,
                (resultCode, resultContent, userId) -> {
                    // Result code 9000 is success: the script gets the "auth_code" string read
                    // from the third result argument. Code 5000 becomes TOO_FREQUENT, 4001 becomes
                    // NOT_INSTALLED, and any other code becomes UNKNOWN_ERROR.
                    if (resultCode == 9000) {
                        CocosUtil.callCocosMethod(successCallback, userId.getString("auth_code"));
                    } else {
                        // 判断resultCode为 5000，则代表用户的操作太过频繁
                        if (resultCode == 5000) {
                            CocosUtil.callCocosMethod(failCallback, TOO_FREQUENT);
                        }
                        // 判断resultCode为 4001，则代表支付宝没有安装
                        else if (resultCode == 4001) {
                            CocosUtil.callCocosMethod(failCallback, NOT_INSTALLED);
                        }
                        // 其他错误
                        else {
                            CocosUtil.callCocosMethod(failCallback, UNKNOWN_ERROR);
                        }
                    }
                },
                false);
        CocosProcessLifecycleCallback.getInstance().doNotShowNextSplash();
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, "Alipay auth request sent: " + authInfo);
        return PrisaviaCocosResponse.buildSuccess(null);
    }

    public void onWechatAuthResp(SendAuth.Resp resp) {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, "WeChat auth response: state: " + resp.state + ", code: " + resp.errCode);
        // remove rather than get, so each state is answered at most once. An unknown or repeated
        // state, or a request that was sent without callbacks, finds nothing here and is ignored.
        AuthCallback callback = callbackMap.remove(resp.state);
        if (callback == null) {
            return;
        }
        String onSuccess = callback.getOnSuccess();
        String onFail = callback.getOnFail();
        // 微信错误码：0 成功，-2 用户取消，-4 用户拒绝授权
        if (resp.errCode == 0) {
            CocosUtil.callCocosMethod(onSuccess, resp.code);
        } else if (resp.errCode == -2) {
            CocosUtil.callCocosMethod(onFail, USER_CANCEL);
        } else if (resp.errCode == -4) {
            CocosUtil.callCocosMethod(onFail, USER_REJECT);
        } else {
            CocosUtil.callCocosMethod(onFail, UNKNOWN_ERROR);
        }
    }

}
