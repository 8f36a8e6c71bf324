/*
 * Reaches the Google Play Services advertising-ID API through reflection, so this code compiles
 * and loads without that library. The outer class resolves the static lookup method once per
 * instance. Info wraps the returned object and resolves its accessors. A call through any method
 * that could not be resolved surfaces as a checked Exception instead of a linkage error.
 */
package com.prisavia.device.core.gms;

import android.content.Context;

import java.lang.reflect.Method;

public class AdvertisingIdClientProxy {

    private Method getAdvertisingIdInfoMethod;

    public AdvertisingIdClientProxy() {
        try {
            Class<?> advertisingIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            getAdvertisingIdInfoMethod = advertisingIdClientClass.getMethod("getAdvertisingIdInfo", Context.class);
        } catch (Exception e) {
            // Play Services ads identifier not on the classpath
        }
    }

    public Info getAdvertisingIdInfo(Context context) throws Exception {
        if (getAdvertisingIdInfoMethod == null) throw new Exception("AdvertisingIdClient not found");
        // The method is static, so the receiver is null; exceptions thrown inside Play Services
        // arrive wrapped in InvocationTargetException.
        Object info = getAdvertisingIdInfoMethod.invoke(null, context);
        // A null result is passed on as null, so callers must check it.
        return info != null ? new Info(info) : null;
    }


    public static class Info {

        private final Object info;
        private Method isLimitAdTrackingEnabledMethod;
        private Method getIdMethod;

        public Info(Object info) {
            this.info = info;
            try {
                Class<?> infoClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
                isLimitAdTrackingEnabledMethod = infoClass.getMethod("isLimitAdTrackingEnabled");
                getIdMethod = infoClass.getMethod("getId");
            } catch (Exception e) {
                // methods stay null; accessors report unsupported
            }
        }

        public boolean isLimitAdTrackingEnabled() throws Exception {
            if (isLimitAdTrackingEnabledMethod == null)
                throw new Exception("UnsupportedOperationException");
            Object result = isLimitAdTrackingEnabledMethod.invoke(info);
            // The null check comes before the unboxing cast, which would otherwise throw
            // NullPointerException.
            if (result == null) throw new Exception("UnsupportedOperationException");
            return (boolean) result;
        }

        public String getId() throws Exception {
            if (getIdMethod == null) throw new Exception("UnsupportedOperationException");
            Object result = getIdMethod.invoke(info);
            return result == null ? null : (String) result;
        }

    }
}
