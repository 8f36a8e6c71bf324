/*
 * Turns activity lifecycle callbacks into install, app foreground/background and page show/hide
 * analytics events, each sent at once through PrisaviaAnalyticsImpl. One instance, created by
 * register, counts started activities: the count going from 0 to 1 means the app came to the
 * foreground, and going from 1 to 0 means it left. It also keeps a show time for each activity
 * instance to measure how long a page stayed visible. Configuration changes are spotted with
 * isChangingConfigurations, so the stop/start and pause/destroy/resume they cause are not
 * reported. The launch id is fixed for the instance, and the session id is replaced 30 seconds
 * after the app goes to the background unless an activity starts first.
 */
package com.prisavia.analytics.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.ArrayMap;

import com.prisavia.analytics.core.PrisaviaAnalyticsImpl;
import com.prisavia.analytics.utils.Maps;
import com.prisavia.logging.PrisaviaLog;

import java.util.Map;
import java.util.UUID;

public class AnalyticsActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "PrisaviaAnalytics";
    /**
     * Delay in milliseconds before the session id is replaced. Starting any activity within this
     * delay removes the pending message, so a quick return keeps the same session.
     */
    private static final int NEW_SESSION_INTERVAL = 30000;
    private static final int WHAT_RESET_SESSION = 1;
    /**
     * Sentinel value for activityChangedConfigurationsFlags; only whether the key is present
     * matters.
     */
    private static final Object FLAG = new Object();

    private static volatile AnalyticsActivityLifecycleCallback activityLifecycleCallback;

    /**
     * Double-checked locking on the volatile field means the callback is registered and the
     * install check runs only on the first call. Later calls are ignored, even with another
     * Application.
     */
    public static void register(Application applicationContext) {
        if (activityLifecycleCallback == null) {
            synchronized (AnalyticsActivityLifecycleCallback.class) {
                if (activityLifecycleCallback == null) {
                    activityLifecycleCallback = new AnalyticsActivityLifecycleCallback();
                    applicationContext.registerActivityLifecycleCallbacks(activityLifecycleCallback);
                    checkNewInstall(applicationContext);
                }
            }
        }
    }

    /**
     * Returns an empty string until register has run.
     */
    public static String getLaunchId() {
        if (activityLifecycleCallback == null) {
            return "";
        }
        return activityLifecycleCallback.launchId;
    }

    public static String getSessionId() {
        if (activityLifecycleCallback == null) {
            return "";
        }
        return activityLifecycleCallback.sessionId;
    }

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped. Only its transitions
     * 0 to 1 and 1 to 0 trigger foreground and background handling.
     */
    private int startedActivityCount = 0;
    private long foregroundTime = 0L;
    private String sessionId;
    
    private final String launchId;

    /**
     * Keyed by the current sessionId. An entry is put when the last started activity stops for a
     * configuration change, and the next first start removes it.
     */
    private final Map<String, Object> activityChangedConfigurationsFlags = new ArrayMap<>();
    /**
     * Show time of each visible activity instance, in SystemClock.elapsedRealtime milliseconds.
     */
    private final Map<Activity, Long> pageShowTimeMap = new ArrayMap<>();
    /**
     * Keyed by class name so the recreated instance can find its predecessor's time. Two instances
     * of one class recreated together would share one slot.
     */
    private final Map<String, Long> recreatedPageShowTimeMap = new ArrayMap<>();

    /**
     * Runs on the main looper and handles only WHAT_RESET_SESSION. Any other message is left
     * unhandled by returning false.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == WHAT_RESET_SESSION) {
            resetSessionId();
            return true;
        }
        return false;
    });

    private AnalyticsActivityLifecycleCallback() {
        launchId = generateRandomId();
        resetSessionId();
    }

    private void resetSessionId() {
        sessionId = generateRandomId();
    }

    private String generateRandomId() {
        // A UUID with its dashes removed, giving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;
        if (startedActivityCount == 1) {
            // The count dropped to zero only because of a configuration change, so no background
            // event or session reset was issued. Consuming the flag here also skips the foreground
            // event.
            if (this.activityChangedConfigurationsFlags.containsKey(this.sessionId)) { // 屏幕旋转
                this.activityChangedConfigurationsFlags.remove(this.sessionId);
            } else { // 从后台回到前台
                // Cancels a session reset queued by onActivityStopped. foregroundTime starts the
                // span later reported as $aput.
                this.handler.removeMessages(WHAT_RESET_SESSION);
                this.foregroundTime = SystemClock.elapsedRealtime();
                onAppForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Long showTime = this.pageShowTimeMap.get(activity);
        // Only the first resume of an activity instance after a hide reports page show; the entry
        // is removed on a normal pause. An instance recreated by a configuration change takes on
        // the show time of the one it replaces.
        if (showTime == null) {
            // Removing the entry means an inherited show time is used by one recreated instance
            // only.
            Long recreatedShowTime = this.recreatedPageShowTimeMap.remove(activity.getClass().getName());
            if (recreatedShowTime != null) {
                this.pageShowTimeMap.put(activity, recreatedShowTime);
                // Returns without onPageShow, so a rotation does not produce a second $page_show.
                return;
            }
            this.pageShowTimeMap.put(activity, SystemClock.elapsedRealtime());
            onPageShow(activity.getClass().getName());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Leaving the entry in place lets onActivityDestroyed move it to recreatedPageShowTimeMap
        // for the new instance.
        if (activity.isChangingConfigurations()) {
            return;
        }
        Long pageShowTime = this.pageShowTimeMap.get(activity);
        if (pageShowTime != null) {
            // Example: shown at 5000 and paused at 12500 gives 7500 ms, reported as $put.
            long usedTime = SystemClock.elapsedRealtime() - pageShowTime;
            this.pageShowTimeMap.remove(activity);
            onPageHide(activity.getClass().getName(), usedTime);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
        if (startedActivityCount == 0) {
            // 屏幕旋转
            if (activity.isChangingConfigurations()) {
                // Marks the stop as a configuration change so the next start is not counted as a
                // return from background.
                this.activityChangedConfigurationsFlags.put(this.sessionId, FLAG);

                // 从前台到后台
            } else {
                this.activityChangedConfigurationsFlags.remove(this.sessionId);
                // Example: backgrounded at time T; if no activity starts by T + 30000,
                // resetSessionId runs on the main thread.
                this.handler.sendEmptyMessageDelayed(WHAT_RESET_SESSION, NEW_SESSION_INTERVAL);
                // Example: foregroundTime 1000 and a stop at 61000 report $aput = 60000 ms.
                long usedTime = SystemClock.elapsedRealtime() - this.foregroundTime;
                onAppBackground(usedTime);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Each destroyed instance loses its entry, so the map never keeps destroyed activities.
        // The show time is carried over only when the activity is being recreated.
        Long showTime = this.pageShowTimeMap.remove(activity);
        if (showTime != null && activity.isChangingConfigurations()) {
            this.recreatedPageShowTimeMap.put(activity.getClass().getName(), showTime);
        }
    }

    /**
     * 检查新安装的数据
     *
     * @param applicationContext Context
     */
    private static void checkNewInstall(Context applicationContext) {
        // The flag is written before the event is tracked, so $install is sent once per app data.
        // It is not retried if tracking later fails.
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("prisavia_analytics", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("install_reported", false)) {
            return;
        }
        sharedPreferences.edit().putBoolean("install_reported", true).apply();
        onInstall();
    }

    private static void onInstall() {
        PrisaviaLog.d(TAG, "onInstall");
        PrisaviaAnalyticsImpl.getInstance().trackImmediateEvent(PrisaviaAnalyticsImpl.createEventBean("$install", null));
    }

    private void onAppForeground() {
        PrisaviaLog.d(TAG, "onAppForeground");
        PrisaviaAnalyticsImpl.getInstance().trackImmediateEvent(PrisaviaAnalyticsImpl.createEventBean("$app_foreground", null));
    }

    private void onAppBackground(long usedTime) {
        PrisaviaLog.d(TAG, "onAppBackground, appUsedTime = %d", usedTime);
        // usedTime is the foreground duration in milliseconds, under the property $aput.
        PrisaviaAnalyticsImpl.getInstance().trackImmediateEvent(PrisaviaAnalyticsImpl.createEventBean("$app_background", Maps.of("$aput", usedTime)));
    }

    private void onPageShow(String pageName) {
        PrisaviaLog.d(TAG, "onPageShow, pageName = %s", pageName);
        PrisaviaAnalyticsImpl.getInstance().trackImmediateEvent(
                PrisaviaAnalyticsImpl.createEventBean("$page_show", Maps.of("$page", pageName))
        );
    }

    private void onPageHide(String pageName, long usedTime) {
        PrisaviaLog.d(TAG, "onPageHide, pageName = %s, pageUsedTime = %d", pageName, usedTime);
        // usedTime is the page's visible duration in milliseconds, under the property $put.
        PrisaviaAnalyticsImpl.getInstance().trackImmediateEvent(
                PrisaviaAnalyticsImpl.createEventBean("$page_hide", Maps.of("$page", pageName, "$put", usedTime))
        );
    }
}
