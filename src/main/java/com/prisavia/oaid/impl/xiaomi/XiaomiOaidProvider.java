/*
 * Obtains the OAID by reflection on "com.android.id.impl.IdProviderImpl". That class is looked up,
 * instantiated and probed for getOAID(Context) once, when this class loads. getOaidInternal only
 * checks which of those steps succeeded, invokes the cached method and reports synchronously.
 */
package com.prisavia.oaid.impl.xiaomi;

import android.content.Context;

import com.prisavia.oaid.OaidProvider;
import com.prisavia.oaid.PrisaviaOaid;

import java.lang.reflect.Method;

public class XiaomiOaidProvider extends OaidProvider {

    private static final String TAG = "XiaomiOaidProvider";

    private static Class<?> sClass;
    private static Object sIdProviderImpl;
    private static Method sGetOAID = null;

    static {
        // Each step needs the one before it, so a failure leaves the later fields null. The static
        // fields are shared by all instances and are never retried.
        try {
            sClass = Class.forName("com.android.id.impl.IdProviderImpl");
            sIdProviderImpl = sClass.newInstance();
            sGetOAID = sClass.getMethod("getOAID", Context.class);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void getOaidInternal() {
        if (sClass == null || sIdProviderImpl == null) {
            onFailed(PrisaviaOaid.UNSUPPORT, "Xiaomi IdProvider not exists");
            return;
        }

        if (sGetOAID == null) {
            onFailed(PrisaviaOaid.UNSUPPORT, "Xiaomi getOAID method not exists");
            return;
        }

        try {
            Object result = sGetOAID.invoke(sIdProviderImpl, context);
            // A non-String or null result is treated the same as an empty string.
            String oaid = result instanceof String ? (String) result : null;
            if (oaid != null && !oaid.isEmpty()) {
                onSuccess(oaid);
            } else {
                onFailed(PrisaviaOaid.FAILED, "Xiaomi getOAID return empty");
            }
        } catch (Exception e) {
            // The exception's message is not included in the report.
            onFailed(PrisaviaOaid.FAILED, "Xiaomi getOAID method invoke failed");
        }
    }

    @Override
    protected String providerName() {
        return TAG;
    }
}
