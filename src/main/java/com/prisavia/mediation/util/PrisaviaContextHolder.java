/*
 * Keeps one process-wide application Context. It comes from the first non-null context passed to
 * setContext or, failing that, from an Application found by reflection. getContext resolves
 * lazily: when nothing is stored it calls setContext(null), which touches the nested holder class
 * and so runs its one-time lookup. Once the field is non-null it never changes.
 */
package com.prisavia.mediation.util;

import android.app.Application;
import android.content.Context;

import com.prisavia.mediation.codec.StringDecoder;

import java.lang.reflect.Method;

public class PrisaviaContextHolder {
    /**
     * Volatile so getContext can read it without taking the lock that setContext holds while
     * writing.
     */
    private static volatile Context context;

    public static Context getContext() {
        if (context == null) {
            setContext(null);
        }
        return context;
    }

    public synchronized static void setContext(Context ctx) {
        if (context == null) {
            if (ctx != null) {
                // Stores the application context rather than ctx itself, so a passed Activity is
                // not retained here.
                context = ctx.getApplicationContext();
            } else if (MyApplication.getApplication() != null) {
                try {
                    context = MyApplication.getApplication().getApplicationContext();
                } catch (Exception ignored) {
                }
            }
        }
    }


    /**
     * The static block runs once, on first access from setContext, and the JVM serializes class
     * initialization across threads. A caught failure leaves application null for the rest of the
     * process.
     */
    private static class MyApplication {
        private static volatile Application application;
        private static final String tag = StringDecoder.decode(new byte[]{}, new byte[]{});

        // resolves the Application via reflection when no context was supplied
        static {
            try {
                Object activityThread = loadCurrentApplication();
                // If loadCurrentApplication returned null, getClass throws here and the catch
                // below leaves application null.
                application = (Application) activityThread.getClass()
                        .getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .invoke(activityThread);
                AdLog.d(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            } catch (Throwable e) {
                AdLog.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
        }

        private static Object loadCurrentApplication() {
            Object result = null;
            try {
                // Loads a class and a public no-argument static method by decoded names, then
                // invokes it with a null receiver. Any failure is logged and null is returned.
                Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
                Method currentApplicationMethod = clazz.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
                currentApplicationMethod.setAccessible(true);
                result = currentApplicationMethod.invoke(null);
            } catch (Throwable e) {
                AdLog.e(tag, StringDecoder.decode(new byte[]{}, new byte[]{}), e);
            }
            return result;
        }


        public static Application getApplication() {
            return application;
        }
    }
}
