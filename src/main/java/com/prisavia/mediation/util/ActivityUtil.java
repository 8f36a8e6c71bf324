/*
 * Tracks the app's activities so other code can find one to show UI on. init seeds the state from
 * the given context when it is an Activity, then registers lifecycle callbacks on the Application.
 * Those callbacks keep three things: a stack ordered by most recent resume, a weak reference to
 * the last resumed activity, and a weak reference to the active one, held from resume until pause.
 * Until init runs, both getters return null.
 */
package com.prisavia.mediation.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Stack;

public final class ActivityUtil {


    /**
     * Holds strong references. An entry leaves only through onActivityDestroyed, or moves to the
     * top when onActivityResumed finds it lower down.
     */
    private static final Stack<Activity> activityStack = new Stack<>();
    private static WeakReference<Activity> lastActivity = new WeakReference<>(null);

    /**
     * Non-null only from a resume until the next pause of any activity, or after init with a
     * focused activity.
     */
    private static WeakReference<Activity> activatedActivity = new WeakReference<>(null);

    public static Activity getActivatedActivity() {
        Activity activatedActivity = ActivityUtil.activatedActivity.get();
        // Between a pause and the next resume this falls back to the stack top, the most recently
        // created or resumed activity not yet destroyed.
        if (activatedActivity == null) {
            if (!activityStack.isEmpty()) {
                activatedActivity = activityStack.peek();
            }
        }
        return activatedActivity;
    }

    public static Activity getLastActivity() {
        return lastActivity.get();
    }

    public static void init(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            lastActivity = new WeakReference<>(activity);
            // Only a focused activity counts as active; an unfocused one is still recorded as last
            // and pushed.
            if (activity.hasWindowFocus()) {
                activatedActivity = new WeakReference<>(activity);
            }
            activityStack.push(activity);
        }
        // Runs for any context, so passing the Application itself registers callbacks without
        // seeding the stack.
        Context appContext = context.getApplicationContext();
        if ((appContext instanceof Application)) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    activityStack.push(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    lastActivity = new WeakReference<>(activity);
                    // Both fields now point at the same reference object. onActivityPaused
                    // replaces activatedActivity rather than clearing the referent, so
                    // lastActivity survives the pause.
                    activatedActivity = lastActivity;
                    if (!activityStack.isEmpty()) {
                        // search() is 1-based from the top; 1 means already on top
                        int idx = activityStack.search(activity);
                        // Example: stack [A, B, C] with C on top; resuming A gives 3, so A is
                        // removed and pushed, leaving [B, C, A].
                        switch (idx) {
                            case -1:
                                activityStack.push(activity);
                                return;
                            case 1:
                                return;
                            default:
                                // Stack.remove drops the first matching entry from the bottom.
                                // Together with the push, this moves the activity to the top
                                // without duplicating it.
                                activityStack.remove(activity);
                                activityStack.push(activity);
                        }
                    } else {
                        activityStack.push(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    activatedActivity = new WeakReference<>(null);
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    activityStack.remove(activity);
                }
            });
        }
    }
}
