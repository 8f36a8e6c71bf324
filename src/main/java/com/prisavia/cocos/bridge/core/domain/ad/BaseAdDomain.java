/*
 * Shared base of the ad handlers. The final execute parses the JSON params into AdParams and
 * treats an empty sub-method as a show request: it calls showAd and returns the id as "uniqueId".
 * Any other sub-method goes to the overridable execute. showAdView and closeAdView share two
 * static collections keyed by that id, so a close that arrives before, during or after the attach
 * still keeps the view off screen.
 */
package com.prisavia.cocos.bridge.core.domain.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.ArraySet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.core.domain.BaseDomain;
import com.prisavia.cocos.bridge.core.domain.ad.data.AdMargin;
import com.prisavia.cocos.bridge.core.domain.ad.data.AdParams;
import com.prisavia.cocos.bridge.core.util.CocosUtil;
import com.prisavia.cocos.bridge.core.util.GsonUtil;
import com.prisavia.logging.PrisaviaLog;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class BaseAdDomain extends BaseDomain {

    /**
     * Views placed, or waiting to be placed, by id; only closeAdView removes an entry.
     */
    private static final Map<String, View> adViews = new ArrayMap<>();
    /**
     * Ids that the script closed before their ad was attached; such an ad is not shown.
     */
    private static final Set<String> closedBeforeShown = new ArraySet<>();

    @Override
    public final PrisaviaCocosResponse execute(String method, String params) {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, getClass().getSimpleName() + " execute(" + method + ", " + params + ")");
        // A bare show call has an empty method, and "".split gives one empty element, so index 0
        // is present.
        String[] methodArr = method.split("\\.", 2);
        AdParams adParams = GsonUtil.fromJson(params, AdParams.class);
        if (TextUtils.isEmpty(methodArr[0])) {
            // Any exception from reading the params or from showAd is answered with an
            // illegal-params error instead of propagating.
            try {
                String funcId = adParams.getFuncId();
                if (TextUtils.isEmpty(funcId)) {
                    return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_PARAMS, "funcId is empty");
                }
                String uniqueId = showAd(funcId, adParams);
                JsonObject responseObj = new JsonObject();
                responseObj.addProperty("uniqueId", uniqueId);
                return PrisaviaCocosResponse.buildSuccess(responseObj);
            } catch (Exception e) {
                return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_PARAMS, "params error, params: " + params);
            }
        }
        // For example, "close" from "banner.close" reaches the subclass override; the default
        // below rejects every method.
        return execute(methodArr[0], adParams);
    }

    protected abstract String showAd(String funcId, AdParams adParams);

    protected PrisaviaCocosResponse execute(String method, AdParams adParams) {
        return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "Illegal method: " + method);
    }

    protected boolean showAdView(String uniqueId, View adView, String gravity, AdMargin margin) {
        // A close recorded before the load consumes the id here; returning false makes the caller
        // recycle the ad.
        if (closedBeforeShown.remove(uniqueId)) {
            return false;
        }
        Activity activity = CocosUtil.getCocosActivity();
        if (activity == null) {
            return false;
        }
        ViewGroup contentRoot = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Only "top" anchors the view at the top; any other value, null included, anchors it at
        // the bottom, centered horizontally in both cases.
        lp.gravity = (Objects.equals(gravity, "top") ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
        if (margin != null) {
            lp.setMargins(margin.getLeft(), margin.getTop(), margin.getRight(), margin.getBottom());
        }
        // Attach the ad view through the decor view's message queue, unless a close came first
        adViews.put(uniqueId, adView);
        // Because the entry is put before posting, a close that runs before the posted task
        // removes it, so the identity check finds no match and the view is never added.
        contentRoot.post(() -> {
            if (adViews.get(uniqueId) == adView) {
                contentRoot.addView(adView, lp);
            }
        });
        // True means the attach was scheduled, not that the view is already on screen.
        return true;
    }

    /**
     * The entry is removed first, so a second close is a no-op. An id with no entry yet is kept, so
     * that its ad, if it loads later, is not shown.
     */
    protected void closeAdView(String uniqueId) {
        View v = adViews.remove(uniqueId);
        if (v != null) {
            // A view closed before its posted attach ran has no parent yet; removing the map entry
            // alone keeps it off screen.
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
        } else {
            closedBeforeShown.add(uniqueId);
        }
    }
}
