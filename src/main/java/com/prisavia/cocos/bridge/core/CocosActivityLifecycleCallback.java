/*
 * Singleton activity listener whose only work is on creation: when the created activity is a
 * CocosActivity, such as the example's GameActivity, it asks StartDomain to show the start scene
 * over it. Every other lifecycle event is ignored.
 */
package com.prisavia.cocos.bridge.core;

import android.app.Activity;
import android.os.Bundle;

import com.cocos.lib.CocosActivity;
import com.prisavia.cocos.bridge.core.domain.start.StartDomain;
import com.prisavia.utils.android.ActivityManager;

/**
 * Lays the start scene over the Cocos activity when it is created (init must run before that,
 * from the Application).
 */
public class CocosActivityLifecycleCallback implements ActivityManager.ActivityLifecycleListener {

    /**
     * Holder idiom: the instance is created on the first call, and class initialization makes that
     * creation thread-safe.
     */
    public static CocosActivityLifecycleCallback getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Other activities, such as the browser or splash screens, get no start scene.
        if (activity instanceof CocosActivity) {
            StartDomain.getInstance().showScene(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private static class Holder {
        private static final CocosActivityLifecycleCallback INSTANCE = new CocosActivityLifecycleCallback();
    }
}
