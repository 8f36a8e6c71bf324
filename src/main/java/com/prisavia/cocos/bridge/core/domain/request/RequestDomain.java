/*
 * Turns a script-side request description into an HTTP call and reports the outcome back to script
 * functions by name. execute parses the JSON params into RequestData, checks the url, and
 * dispatches on the method "post" or "get". Both senders enqueue the call on the shared network
 * client and return success at once, so the immediate response only means the request was queued.
 * When the call finishes, callbackSuccess and callbackFail pick the onSuccess or onFail function
 * named in RequestCallback and invoke it through CocosUtil; with no callback or an empty name the
 * result is dropped after logging.
 */
package com.prisavia.cocos.bridge.core.domain.request;

import android.net.Uri;
import android.text.TextUtils;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.auth.dto.BaseResponse;
import com.prisavia.auth.dto.CommonRequest;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.core.NetworkClient;
import com.prisavia.cocos.bridge.core.domain.BaseDomain;
import com.prisavia.cocos.bridge.core.domain.request.data.RequestCallback;
import com.prisavia.cocos.bridge.core.domain.request.data.RequestData;
import com.prisavia.cocos.bridge.core.util.CocosUtil;
import com.prisavia.cocos.bridge.core.util.GsonUtil;
import com.prisavia.logging.PrisaviaLog;
import com.prisavia.network.TaskCallback;
import com.prisavia.network.TaskController;
import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONObject;

public class RequestDomain extends BaseDomain {

    /**
     * Method names are matched exactly by the switch, so "POST" or "Get" fall through to the
     * illegal-method response.
     */
    private static final String POST = "post";
    private static final String GET = "get";


    @Override
    public PrisaviaCocosResponse execute(String method, String params) {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, getClass().getSimpleName() + " execute(" + method + ", " + params + ")");
        try {
            // Anything thrown in this block is caught below and reported as ERROR_ILLEGAL_PARAMS.
            // That includes bad JSON, a null method reaching the switch, or a failure while
            // building or enqueuing the task.
            RequestData requestData = GsonUtil.fromJson(params, RequestData.class);
            if (requestData == null) {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "params is null");
                return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_PARAMS, "params error, params: " + params);
            }
            String url = requestData.getUrl();
            JsonObject param = requestData.getParam();
            RequestCallback callback = requestData.getCallback();
            // Only the url is required; param and callback may be null, and the senders and
            // callback helpers check for that.
            if (TextUtils.isEmpty(url)) {
                PrisaviaLog.d(PrisaviaCocosBridge.TAG, "url is empty");
                return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_PARAMS, "url is empty");
            }

            switch (method) {
                case POST:
                    return post(url, param, callback);
                case GET:
                    return get(url, param, callback);
            }
        } catch (Exception e) {
            PrisaviaLog.e(PrisaviaCocosBridge.TAG, "execute error: " + e.getMessage(), e);
            return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_PARAMS, "params error, params: " + params);
        }
        // Reached only when the url is valid but the method is neither constant.
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, "Illegal method: " + method);
        return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "Illegal method: " + method);
    }

    private PrisaviaCocosResponse post(String url, JsonObject param, RequestCallback callback) {
        // Starts from the common request fields and copies param on top. JsonObject.add replaces
        // an existing key, so a caller field with the same name as a common field wins.
        JsonObject result = GsonUtil.toJsonObject(new CommonRequest());
        if (param != null) {
            for (String key : param.keySet()) {
                result.add(key, param.get(key));
            }
        }

        NetworkClient.getInstance().getNetworkClient()
                .newTask()
                .post(result)
                .url(url)
                .enqueue(new TaskCallback<BaseResponse<Map<String, Object>>>() {
                    @Override
                    public void onEnqueue(TaskController taskController) {
                    }

                    @Override
                    public void onResult(BaseResponse<Map<String, Object>> response) {
                        PrisaviaLog.d(PrisaviaCocosBridge.TAG, "sendPost onResult: " + response);
                        callbackSuccess(callback, response);
                    }

                    @Override
                    public void onError(Exception e) {
                        PrisaviaLog.e(PrisaviaCocosBridge.TAG, "sendPost onError: " + e.getMessage(), e);
                        // Transport failures reach onFail with code -1 and the exception message.
                        callbackFail(callback, -1, e.getMessage());
                    }
                });
        // Success here only means the task was enqueued; the real result arrives later through the
        // callbacks.
        return PrisaviaCocosResponse.buildSuccess(null);
    }

    private PrisaviaCocosResponse get(String url, JsonObject param, RequestCallback callback) {
        // Builds the query string by hand, percent-encoding each key and value, with primitives
        // taken as their string value and other elements as their JSON text. For example, param
        // {"a":1,"b":{"c":2}} becomes url + "?a=1&b=%7B%22c%22%3A2%7D&".
        if (param != null && !param.isEmpty()) {
            StringBuilder urlBuilder = new StringBuilder(url);
            urlBuilder.append("?");
            for (String key : param.keySet()) {
                urlBuilder.append(Uri.encode(key)).append("=").append(Uri.encode(param.get(key).isJsonPrimitive() ? param.get(key).getAsString() : param.get(key).toString())).append("&");
            }
            url = urlBuilder.toString();
        }

        NetworkClient.getInstance().getNetworkClient()
                .newTask()
                .get()
                .url(url)
                .enqueue(new TaskCallback<BaseResponse<Map<String, Object>>>() {
                    @Override
                    public void onEnqueue(TaskController taskController) {
                    }

                    @Override
                    public void onResult(BaseResponse<Map<String, Object>> response) {
                        PrisaviaLog.d(PrisaviaCocosBridge.TAG, "sendGet onResult: " + response);
                        callbackSuccess(callback, response);
                    }

                    @Override
                    public void onError(Exception e) {
                        PrisaviaLog.e(PrisaviaCocosBridge.TAG, "sendGet onError: " + e.getMessage(), e);
                        callbackFail(callback, -1, e.getMessage());
                    }
                });
        return PrisaviaCocosResponse.buildSuccess(null);
    }

    /**
     * Code 0 counts as success, and data goes to onSuccess as a JSON string, or "{}" when data is
     * null. Any other code goes to onFail with the server's code and message.
     */
    private void callbackSuccess(RequestCallback callback, BaseResponse<Map<String, Object>> response) {
        if (callback == null) {
            return;
        }
        String onSuccess = callback.getOnSuccess();
        if (TextUtils.isEmpty(onSuccess)) {
            return;
        }
        int code = response.getCode();
        if (code == 0) {
            Map<String, Object> data = response.getData();
            if (data == null) {
                CocosUtil.callCocosMethod(onSuccess, "{}");
                return;
            }
            try {
                // If building or serializing the JSONObject throws, the request is reported to
                // onFail with code -1 instead of as a success.
                JSONObject jsonObject = new JSONObject(data);
                CocosUtil.callCocosMethod(onSuccess, jsonObject.toString());
            } catch (Exception e) {
                PrisaviaLog.e(PrisaviaCocosBridge.TAG, "callbackSuccess error: " + e.getMessage(), e);
                callbackFail(callback, -1, e.getMessage());
            }
        } else {
            String message = response.getMsg();
            callbackFail(callback, code, message);
        }
    }

    /**
     * Shared by all failure paths. It does nothing when no callback or no onFail name was given,
     * so the error is then only visible in the log.
     */
    private void callbackFail(RequestCallback callback, int code, String msg) {
        if (callback == null) {
            return;
        }
        String onFail = callback.getOnFail();
        if (TextUtils.isEmpty(onFail)) {
            return;
        }
        CocosUtil.callCocosMethod(onFail, code, msg);
    }
}
