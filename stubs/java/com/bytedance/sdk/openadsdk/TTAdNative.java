package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the ad network SDK's loader: each load answers on the main looper with one
 * placeholder ad of the stand-in network, or with an error when the request names no code id.
 */
public class TTAdNative {

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    private static final int ERROR_NO_CODE_ID = 40004;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    private static boolean noCodeId(AdSlot slot) {
        return slot.codeId == null || slot.codeId.isEmpty();
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        TTAdSdk.MAIN.post(() -> {
            if (noCodeId(slot)) {
                listener.onError(ERROR_NO_CODE_ID, "code id is empty");
            } else {
                // This stub always returns exactly one ad, whatever count the slot asked for; the
                // real SDK loads from the network and may fail.
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot)));
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        TTAdSdk.MAIN.post(() -> {
            if (noCodeId(slot)) {
                listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(context, slot);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        TTAdSdk.MAIN.post(() -> {
            if (noCodeId(slot)) {
                listener.onError(ERROR_NO_CODE_ID, "code id is empty");
            } else {
                listener.onFeedAdLoad(Collections.singletonList(new TTFeedAd(context, slot)));
            }
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        TTAdSdk.MAIN.post(() -> {
            if (noCodeId(slot)) {
                listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd(context, slot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    /**
     * This stub ignores timeoutMs, so a load never times out; the real SDK fails the splash load
     * when the timeout passes.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMs) {
        TTAdSdk.MAIN.post(() -> {
            if (noCodeId(slot)) {
                listener.onSplashLoadFail(new CSJAdError(ERROR_NO_CODE_ID, "code id is empty"));
                return;
            }
            CSJSplashAd ad = new CSJSplashAd(context, slot);
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }
}
