package com.prisavia.oaid.impl.xiaomi;

import android.content.Context;

import com.prisavia.oaid.OaidProvider;

import java.lang.reflect.Method;

public class XiaomiOaidProvider extends OaidProvider {

    private static final String TAG = "XiaomiOaidProvider";

    private static Class<?> sClass;
    private static Object sIdProivderImpl;
    private static Method sGetOAID = null;

    static {
        try {
            sClass = Class.forName("com.android.id.impl.IdProviderImpl");
            sIdProivderImpl = sClass.newInstance();
            sGetOAID = sClass.getMethod("getOAID", Context.class);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void getOaidInternal() {
        if (sClass == null || sIdProivderImpl == null) {
            onFailed(-4, "Xiaomi IdProvider not exists");
            return;
        }

        if (sGetOAID == null) {
            onFailed(-4, "Xiaomi getOAID method not exists");
            return;
        }

        try {
            Object result = sGetOAID.invoke(sIdProivderImpl, context);
            // A null or non-String result is treated the same as an empty id.
            Object invokeResult = result instanceof String ? result : null;
            String oaid = invokeResult != null ? (String) invokeResult : null;
            if (oaid != null && !oaid.isEmpty()) {
                onSuccess(oaid);
            } else {
                onFailed(-1, "Xiaomi getOAID return empty");
            }
        } catch (Exception e) {
            // The exception detail is dropped; every invoke failure gives this same message.
            onFailed(-1, "Xiaomi getOAID method invoke failed");
        }
    }

    @Override
    protected String providerName() {
        return TAG;
    }
}
