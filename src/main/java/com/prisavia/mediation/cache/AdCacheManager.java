package com.prisavia.mediation.cache;

import android.app.Activity;
import android.view.ViewGroup;

import com.prisavia.mediation.util.ActivityUtil;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

/**
 * Tracks the holders of shown ads (an entry for an interstitial, the container view for the
 * others): a holder is registered when its ad is bound, marked when the ad shows, and a click on
 * a marked holder is a tracked click. Releasing a holder forgets it.
 */
public final class AdCacheManager {

    private static final AdCacheManager INSTANCE = new AdCacheManager();

    /** Holder → whether its ad has shown. */
    private final Map<Object, Boolean> holders = Collections.synchronizedMap(new WeakHashMap<>());

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    /** The holder of a shown interstitial. */
    public static final class CachedAdEntry {
    }

    private void bind(Object holder) {
        if (holder != null) {
            holders.putIfAbsent(holder, false);
        }
    }

    private void markShown(Object holder) {
        if (holder != null) {
            holders.put(holder, true);
        }
    }

    private boolean wasShown(Object holder) {
        return holder != null && Boolean.TRUE.equals(holders.get(holder));
    }

    private void release(Object holder) {
        if (holder != null) {
            holders.remove(holder);
        }
    }

    public CachedAdEntry acquireInterstitial(int adPlatform) {
        CachedAdEntry entry = new CachedAdEntry();
        bind(entry);
        return entry;
    }

    public void releaseInterstitial(CachedAdEntry entry) {
        release(entry);
    }

    public void recordInterstitialShow(int planId, int groupId, int codeId, int showPlatformId, String appPackage,
                                       CachedAdEntry entry, Object originAd) {
        markShown(entry);
    }

    public boolean handleInterstitialClick(CachedAdEntry entry) {
        return wasShown(entry);
    }

    /**
     * A reward ad shows in its own activity: its container is that activity's content view.
     */
    public void acquireRewardContainer(int adPlatform, Consumer<ViewGroup> consumer) {
        Activity activity = ActivityUtil.getActivatedActivity();
        if (activity != null) {
            ViewGroup container = activity.findViewById(android.R.id.content);
            bind(container);
            consumer.accept(container);
        }
    }

    public void releaseReward(ViewGroup container) {
        release(container);
    }

    public void recordRewardShow(int planId, int groupId, int codeId, int showPlatformId, String appPackage,
                                 ViewGroup container) {
        markShown(container);
    }

    public boolean handleRewardClick(ViewGroup container) {
        return wasShown(container);
    }

    public void bindNative(int adPlatform, ViewGroup container) {
        bind(container);
    }

    public void recordNativeShow(int planId, int groupId, int codeId, int showPlatformId, String appPackage,
                                 ViewGroup container) {
        markShown(container);
    }

    public boolean handleNativeClick(ViewGroup container) {
        return wasShown(container);
    }

    public void bindAdContainer(int adPlatform, ViewGroup container, Consumer<ViewGroup> consumer) {
        bind(container);
    }

    public boolean contains(ViewGroup container) {
        return wasShown(container);
    }

    public void remove(ViewGroup container) {
        release(container);
    }

    public void reportShow(int planId, int groupId, int codeId, int showPlatformId, String appPackage,
                           ViewGroup container) {
        markShown(container);
    }
}
