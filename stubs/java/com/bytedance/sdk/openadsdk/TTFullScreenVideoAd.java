package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;

/**
 * STAND-IN for the ad network SDK's full-screen video: showing it plays it through on the main
 * looper: shown, video complete, closed.
 */
public class TTFullScreenVideoAd extends StandInAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(Context context, AdSlot slot) {
        super(context, slot);
    }

    public MediationFullScreenManager getMediationManager() {
        return manager;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub shows nothing and ignores activity; the real SDK plays the video in its own
     * full-screen activity.
     */
    public void showFullScreenVideoAd(Activity activity) {
        manager.shown();
        TTAdSdk.MAIN.post(() -> {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onAdClose();
        });
    }
}
