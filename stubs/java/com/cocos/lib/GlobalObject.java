package com.cocos.lib;

import android.app.Activity;

/**
 * STAND-IN for the Cocos engine's holder of the current game activity.
 */
public class GlobalObject {

    private static volatile Activity activity;

    public static void setActivity(Activity activity) {
        GlobalObject.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }
}
