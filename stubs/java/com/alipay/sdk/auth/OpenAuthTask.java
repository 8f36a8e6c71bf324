package com.alipay.sdk.auth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for Alipay's sign-in task (its SDK is not served from Maven Central): the user
 * approves, so the callback hears, on the main looper, 9000 and an auth code; a request without
 * an auth url is refused (4000).
 */
public class OpenAuthTask {

    public enum BizType {
        Invoice,
        AccountAuth,
        Deduct
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bizResult);
    }

    public OpenAuthTask(Activity activity) {
    }

    public void execute(String scheme, BizType bizType, Map<String, String> params, Callback callback,
                        boolean isShowLoading) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Bundle result = new Bundle();
            String url = params == null ? null : params.get("url");
            if (url == null || url.isEmpty()) {
                callback.onResult(4000, "auth url is empty", result);
                return;
            }
            result.putString("auth_code", UUID.randomUUID().toString().replace("-", ""));
            callback.onResult(9000, "success", result);
        });
    }
}
