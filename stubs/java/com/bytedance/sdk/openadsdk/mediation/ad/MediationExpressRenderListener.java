package com.bytedance.sdk.openadsdk.mediation.ad;

import android.view.View;

/**
 * STAND-IN for the ad network SDK's render listener of a feed ad.
 */
public interface MediationExpressRenderListener {

    void onAdClick();

    void onAdShow();

    void onRenderFail(View view, String msg, int code);

    void onRenderSuccess(View view, float width, float height, boolean isExpress);
}
