/*
 * Shows an Android toast from script for the "show" method, with params like {"content": "...",
 * "duration": 0}.
 */
package com.prisavia.cocos.bridge.core.domain.system;

import android.widget.Toast;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.core.domain.BaseDomain;
import com.prisavia.cocos.bridge.core.util.CocosUtil;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastDomain extends BaseDomain {
    @Override
    public PrisaviaCocosResponse execute(String method, String params) {
        if (Objects.equals(method, "show")) {
            return showToast(params);
        } else {
            return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "Illegal method: " + method);
        }
    }

    private PrisaviaCocosResponse showToast(String params) {
        try {
            JSONObject json = new JSONObject(params);
            String content = json.optString("content");
            // A missing or zero duration gives LENGTH_SHORT, and any other number, such as 1 or
            // 3000, gives LENGTH_LONG, so duration picks a length class rather than milliseconds.
            // A missing content shows an empty toast.
            int duration = json.optInt("duration", 0);
            Toast.makeText(CocosUtil.getCocosActivity(), content, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_PARAMS, "params error, params: " + params);
        }
        return PrisaviaCocosResponse.buildSuccess(null);
    }
}
