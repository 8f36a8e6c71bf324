package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;

/**
 * STAND-IN for the ad network SDK's splash: a placeholder view put in the container, shown, its
 * clicks reported, and closed when its three seconds have run (close type 1, the countdown).
 */
public class CSJSplashAd extends StandInAd {

    private static final long SHOW_MS = 3000;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private SplashAdListener listener;

    CSJSplashAd(Context context, AdSlot slot) {
        super(context, slot);
    }

    public MediationSplashManager getMediationManager() {
        return manager;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void showSplashView(ViewGroup container) {
        TextView view = placeholderView("Splash");
        view.setOnClickListener(v -> listener.onSplashAdClick(this));
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        manager.shown();
        listener.onSplashAdShow(this);
        TTAdSdk.MAIN.postDelayed(() -> listener.onSplashAdClose(this, 1), SHOW_MS);
    }
}
