/*
 * Tracks the app's Activities and reports two kinds of event to listeners: each Activity lifecycle
 * step, and the app as a whole moving between foreground and background. init registers one
 * Application callback. Each callback updates a static stack of live Activities, the weakly held
 * resumed Activity and two counters, then passes the event on to the listeners. App-level pause
 * and stop come from a task delayed on the main thread, so a quick switch from one Activity to
 * another does not count as leaving the app. The query and finish methods read the same stack, so
 * they only see Activities that were created, started or resumed after init ran.
 */
package com.prisavia.utils.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity管理器
 * 功能：
 * - 监听Activity生命周期
 * - 获取当前Activity栈
 * - 获取栈顶Activity
 * - 结束指定Activity
 * - 结束所有Activity
 * - 结束所有Activity除...之外
 * - 监听APP前后台切换
 */
public class ActivityManager {
    /**
     * Bound to the main looper, so the delayed pause/stop check runs on the same thread as the
     * lifecycle callbacks that change the counters.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Activity栈
     */
    private static final Stack<Activity> sActivityStack = new Stack<>();
    /**
     * 监听器
     */
    private static final List<ActivityLifecycleListener> activityLifecycleHandlers = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists: the dispatch loops iterate over a snapshot, so a listener may add or
     * remove listeners while being notified without breaking the loop.
     */
    private static final List<ProcessLifecycleListener> processLifecycleObservers = new CopyOnWriteArrayList<>();
    /**
     * 栈顶activity
     */
    private static WeakReference<Activity> sTopActivity;
    /**
     * Grace period after the last resumed Activity pauses. If another Activity resumes within it,
     * no process pause or stop is reported.
     */
    private static final int TIMEOUT_MS = 700;

    /**
     * Pause must run before stop. dispatchStopIfNeeded only fires once pauseSent has been set to
     * true by dispatchPauseIfNeeded.
     */
    private static final Runnable delayedPauseRunnable = () -> {
        dispatchPauseIfNeeded();
        dispatchStopIfNeeded();
    };
    /**
     * Number of Activities currently between onStart and onStop. Zero means nothing of the app is
     * visible.
     */
    private static int startedCounter = 0;
    private static int resumedCounter = 0;

    /**
     * Both start as true, so the first onActivityStarted and onActivityResumed after init report
     * process started and resumed.
     */
    private static boolean pauseSent = true;
    private static boolean stopSent = true;
    /**
     * The guard makes repeat calls harmless. Without it, a second callback would be registered and
     * every counter and event would be doubled.
     */
    private static volatile boolean isInitialized = false;

    /**
     * Must run before any Activity whose lifecycle should be tracked. ContextUtil.getApplication()
     * has to be ready by then.
     */
    public synchronized static void init() {
        if (isInitialized) {
            // Already initialized; ignore.
            return;
        }
        isInitialized = true;
        ContextUtil.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on create, start and resume. pushActivity skips duplicates, so an Activity
                // that already existed when init ran is still picked up on its next start or
                // resume.
                pushActivity(activity);
                dispatchActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                pushActivity(activity);
                ++startedCounter;
                // Only the first visible Activity after a completed process stop reports process
                // started. Returning within the 700 ms grace period leaves stopSent false, so
                // nothing is sent.
                if (startedCounter == 1 && stopSent) {
                    dispatchProcessStarted();
                    stopSent = false;
                }
                dispatchActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                pushActivity(activity);
                sTopActivity = new WeakReference<>(activity);
                ++resumedCounter;
                // Two cases for the first resumed Activity. If process pause was already sent, the
                // app is coming back, so report resumed. Otherwise a pause check is still pending
                // from a recent Activity switch, and cancelling it hides the switch. Example: A
                // pauses (counter 1→0, task posted), then B resumes 200 ms later (counter 0→1),
                // and the task is removed.
                if (resumedCounter == 1) {
                    if (pauseSent) {
                        dispatchProcessResumed();
                        pauseSent = false;
                    } else {
                        handler.removeCallbacks(delayedPauseRunnable);
                    }
                }
                dispatchActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared on any pause. getTopActivity then falls back to the stack until the next
                // Activity resumes.
                sTopActivity = null;
                --resumedCounter;
                if (resumedCounter == 0) {
                    // Process pause is not reported at once. It is deferred, so that the next
                    // Activity's resume can cancel it.
                    handler.postDelayed(delayedPauseRunnable, TIMEOUT_MS);
                }
                dispatchActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pressing Home makes A pause and then stop while pauseSent is still false. That
                // stops nothing here, and 700 ms later the delayed task sends process paused and
                // then process stopped.
                --startedCounter;
                dispatchStopIfNeeded();
                dispatchActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                dispatchActivitySaveInstanceState(activity, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The only place an Activity leaves the stack. Finishing an Activity removes it
                // only once the system reports it destroyed.
                sActivityStack.remove(activity);
                dispatchActivityDestroyed(activity);
            }
        });
    }

    /**
     * 回退栈，所有Activity
     *
     * @param activity Activity
     */
    private static void pushActivity(Activity activity) {
        // A null Activity is ignored rather than pushed.
        if (activity == null) {
            return;
        }
        // Keeps each Activity instance in the stack at most once, at the position of its first
        // push.
        if (!sActivityStack.contains(activity)) {
            sActivityStack.push(activity);
        }
    }

    private static void dispatchProcessStarted() {
        // Each listener runs in its own try block. One that throws is logged and the rest are
        // still notified.
        for (ProcessLifecycleListener observer : processLifecycleObservers) {
            try {
                observer.onProcessStarted();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void dispatchProcessResumed() {
        for (ProcessLifecycleListener observer : processLifecycleObservers) {
            try {
                observer.onProcessResumed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void dispatchProcessPaused() {
        for (ProcessLifecycleListener observer : processLifecycleObservers) {
            try {
                observer.onProcessPaused();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void dispatchProcessStopped() {
        for (ProcessLifecycleListener observer : processLifecycleObservers) {
            try {
                observer.onProcessStopped();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void dispatchActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityLifecycleListener handler : activityLifecycleHandlers) {
            try {
                handler.onActivityCreated(activity, savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void dispatchActivityStarted(Activity activity) {
        for (ActivityLifecycleListener handler : activityLifecycleHandlers) {
            try {
                handler.onActivityStarted(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void dispatchActivityResumed(Activity activity) {
        for (ActivityLifecycleListener handler : activityLifecycleHandlers) {
            try {
                handler.onActivityResumed(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void dispatchActivityPaused(Activity activity) {
        for (ActivityLifecycleListener handler : activityLifecycleHandlers) {
            try {
                handler.onActivityPaused(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void dispatchActivityStopped(Activity activity) {
        for (ActivityLifecycleListener handler : activityLifecycleHandlers) {
            try {
                handler.onActivityStopped(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void dispatchActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityLifecycleListener handler : activityLifecycleHandlers) {
            try {
                handler.onActivitySaveInstanceState(activity, outState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void dispatchActivityDestroyed(Activity activity) {
        for (ActivityLifecycleListener handler : activityLifecycleHandlers) {
            try {
                handler.onActivityDestroyed(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs from the delayed task. It rechecks the counter, because an Activity may have resumed
     * after the task was posted.
     */
    private static void dispatchPauseIfNeeded() {
        if (resumedCounter == 0) {
            // resumed counter is 0 means all activities paused
            pauseSent = true;
            dispatchProcessPaused();
        }
    }

    /**
     * Called both from onActivityStopped and from the delayed task. Requiring pauseSent means stop
     * is never reported before pause.
     */
    private static void dispatchStopIfNeeded() {
        if (startedCounter == 0 && pauseSent) {
            // started counter is 0 means all activities stopped
            dispatchProcessStopped();
            stopSent = true;
        }
    }

    /**
     * 获取栈顶Activity
     *
     * @return Activity
     */
    public static Activity getTopActivity() {
        // Prefers the Activity that is resumed right now. The weak reference returns null once
        // that Activity is collected.
        Activity tmp = null;
        if (sTopActivity != null) {
            tmp = sTopActivity.get();
        }
        // Falls back to the most recently pushed Activity still on the stack, which is not
        // necessarily the one in front.
        if (tmp == null && !sActivityStack.isEmpty()) {
            tmp = sActivityStack.peek();
        }
        return tmp;
    }

    /**
     * 获取Activity栈的大小
     */
    public static int getActivityCount() {
        return sActivityStack.size();
    }

    /**
     * 判断是否存在某个Activity
     *
     * @param activityClass Activity Class
     */
    public static boolean isActivityExist(Class<? extends Activity> activityClass) {
        if (activityClass == null) {
            return false;
        }
        for (Activity a : sActivityStack) {
            // Exact class match: an instance of a subclass of activityClass does not count.
            if (a.getClass().equals(activityClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 结束指定Activity
     *
     * @param activityClass Activity Class
     */
    public static void finishActivity(Class<? extends Activity> activityClass) {
        if (activityClass == null) {
            return;
        }
        // Finishes every instance of the class, not just the first one found.
        for (Activity activity : sActivityStack) {
            if (activity.getClass().equals(activityClass)) {
                activity.finish();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public static void finishAllActivity() {
        for (Activity activity : sActivityStack) {
            activity.finish();
        }
    }

    /**
     * 结束除指定Activity外的所有Activity
     *
     * @param activityClass Activity Class
     */
    public static void finishAllActivityExcept(Class<? extends Activity> activityClass) {
        if (activityClass == null) {
            return;
        }
        for (Activity activity : sActivityStack) {
            // Exact class comparison, so subclasses of activityClass are finished too.
            if (!activity.getClass().equals(activityClass)) {
                activity.finish();
            }
        }
    }

    /**
     * 结束除指定Activity外的所有Activity
     *
     * @param activity Activity
     */
    public static void finishAllActivityExcept(Activity activity) {
        if (activity == null) {
            return;
        }
        for (Activity a : sActivityStack) {
            // Compares by identity. Other instances of the same class as the given Activity are
            // finished.
            if (a != activity) {
                a.finish();
            }
        }
    }

    /**
     * 获取Activity栈
     *
     * @return Activity Stack
     */
    public static List<Activity> getActivityList() {
        // A read-only view, not a copy. Later pushes and removals show through it, ordered oldest
        // first.
        return Collections.unmodifiableList(sActivityStack);
    }

    /**
     * 查找指定Activity
     *
     * @param activityClass Activity Class
     * @return 指定Activity，如果没找到则返回null
     */
    public static Activity getActivity(Class<? extends Activity> activityClass) {
        if (activityClass == null) {
            return null;
        }
        // The stack iterates from the bottom, so this returns the oldest matching instance.
        for (Activity activity : sActivityStack) {
            if (activity.getClass().equals(activityClass)) {
                return activity;
            }
        }
        return null;
    }

    public static boolean isActivityExist(Activity activity) {
        if (activity == null) {
            return false;
        }
        return sActivityStack.contains(activity);
    }

    /**
     * Counts instances whose class is exactly cls. A null cls gives 0.
     */
    public static int getActivityCount(Class<? extends Activity> cls) {
        if (cls == null) {
            return 0;
        }
        int count = 0;
        for (Activity a : sActivityStack) {
            if (a.getClass().equals(cls)) {
                count++;
            }
        }
        return count;
    }

    public static void addActivityLifecycleListener(ActivityLifecycleListener observer) {
        if (observer == null) {
            return;
        }
        // No check for duplicates. Adding the same listener twice makes it receive every event
        // twice.
        activityLifecycleHandlers.add(observer);
    }

    public static void removeActivityLifecycleListener(ActivityLifecycleListener observer) {
        if (observer == null) {
            return;
        }
        // Removes one occurrence of the listener.
        activityLifecycleHandlers.remove(observer);
    }

    public static void addProcessLifecycleListener(ProcessLifecycleListener observer) {
        if (observer == null) {
            return;
        }
        processLifecycleObservers.add(observer);
    }

    public static void removeProcessLifecycleListener(ProcessLifecycleListener observer) {
        if (observer == null) {
            return;
        }
        processLifecycleObservers.remove(observer);
    }

    /**
     * Activity生命周期回调
     */
    public interface ActivityLifecycleListener {
        /**
         * Receives the same calls as Application.ActivityLifecycleCallbacks, made after this class
         * has updated its own stack and counters.
         */
        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityDestroyed(Activity activity);
    }

    /**
     * Started and resumed mark the first Activity start and resume after the app was stopped.
     * Paused and stopped are sent only after 700 ms with no resumed Activity, pause always coming
     * first.
     */
    public interface ProcessLifecycleListener {
        void onProcessStarted();

        void onProcessResumed();

        void onProcessPaused();

        void onProcessStopped();
    }
}
