package com.prisavia.utils;

import android.app.Application;
import android.content.Context;

import com.prisavia.utils.android.ActivityManager;
import com.prisavia.utils.android.ContextUtil;

public class PrisaviaUtils {

    /**
     * Keeps the Application and starts the activity/process lifecycle tracking of ActivityManager.
     */
    public static void init(Context context) {
        ContextUtil.init((Application) context.getApplicationContext());
        ActivityManager.init();
    }
}
