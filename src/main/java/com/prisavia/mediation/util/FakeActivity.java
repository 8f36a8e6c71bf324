package com.prisavia.mediation.util;

import android.app.Activity;
import android.content.Context;

/**
 * The last-resort Activity handed to an ad network when no real one is alive: never started, its
 * base context is the application's.
 */
public final class FakeActivity extends Activity {

    private static volatile FakeActivity instance;

    private FakeActivity(Context base) {
        attachBaseContext(base);
    }

    public static Activity getInstance() {
        if (instance == null) {
            synchronized (FakeActivity.class) {
                if (instance == null) {
                    instance = new FakeActivity(PrisaviaContextHolder.getContext());
                }
            }
        }
        return instance;
    }
}
