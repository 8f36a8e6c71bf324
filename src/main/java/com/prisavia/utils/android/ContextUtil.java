package com.prisavia.utils.android;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application for the whole library; set once by PrisaviaUtils.init (and again by
 * PrisaviaCentralParams.init, with the same Application).
 */
public class ContextUtil {

    private static volatile Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }
}
