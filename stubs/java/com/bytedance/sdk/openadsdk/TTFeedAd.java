package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

/**
 * STAND-IN for the ad network SDK's feed (native) ad: a placeholder view that reports its show
 * when it is attached to a window and its clicks.
 */
public class TTFeedAd extends StandInAd {

    private final TextView view;
    private MediationExpressRenderListener listener;

    TTFeedAd(Context context, AdSlot slot) {
        super(context, slot);
        view = placeholderView("Native");
        view.setOnClickListener(v -> listener.onAdClick());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                manager.shown();
                listener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public MediationNativeManager getMediationManager() {
        return manager;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        this.listener = listener;
    }

    /**
     * This stub always succeeds, passing the slot's image size in pixels; the real SDK can report
     * a render failure.
     */
    public void render() {
        TTAdSdk.MAIN.post(() -> listener.onRenderSuccess(view, slot.widthPx, slot.heightPx, true));
    }

    public View getAdView() {
        return view;
    }
}
