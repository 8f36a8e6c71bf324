package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

/**
 * STAND-IN for the ad network SDK's banner: a placeholder view that reports its show when it is
 * attached to a window and its clicks.
 */
public class TTNativeExpressAd extends StandInAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final TextView view;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        super(context, slot);
        view = placeholderView("Banner");
        view.setOnClickListener(v -> listener.onAdClicked(v, 2));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                manager.shown();
                listener.onAdShow(v, 2);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public MediationNativeManager getMediationManager() {
        return manager;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub always succeeds, reporting the slot's image size in pixels; the real SDK can fail
     * the render through onRenderFail.
     */
    public void render() {
        TTAdSdk.MAIN.post(() -> listener.onRenderSuccess(view, slot.widthPx, slot.heightPx));
    }

    public View getExpressAdView() {
        return view;
    }
}
