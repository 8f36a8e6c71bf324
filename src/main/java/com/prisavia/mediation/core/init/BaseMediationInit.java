package com.prisavia.mediation.core.init;

import android.content.Context;

import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.init.MediationInit;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseMediationInit implements MediationInit {

    private final AtomicBoolean initialized = new AtomicBoolean(false);

    public boolean getBoolean(Map<String, Object> m, String key, boolean dValue) {
        if (m == null || m.isEmpty()) {
            return dValue;
        }

        Object value = m.get(key);
        if (value == null) {

            return dValue;
        }

        if (value instanceof Boolean) {
            return (boolean) value;
        }
        try {
            return Boolean.parseBoolean(value.toString());
        } catch (Exception e) {
            return dValue;
        }
    }

    public int getInt(Map<String, Object> m, String key, int dValue) {
        if (m == null || m.isEmpty()) {
            return dValue;
        }

        Object value = m.get(key);
        if (value == null) {
            return dValue;
        }
        if (value instanceof Integer) {
            return (int) value;
        }
        try {
            return Integer.parseInt(value.toString());
        } catch (Exception e) {
            return dValue;
        }
    }

    public String getString(Map<String, Object> m, String key, String dValue) {
        if (m == null || m.isEmpty()) {
            return dValue;
        }

        Object value = m.get(key);
        if (value == null) {
            return dValue;
        }
        return value.toString();
    }

    @Override
    public final void initSDK(Context context, Map<String, Object> params, MediationInitCallback callback) {
        if (initialized.get()) {
            callback.onSuccess();
            return;
        }

        realInitSDK(context, params, new MediationInitCallback() {
            @Override
            public void onFailed(AdError adError) {
                callback.onFailed(adError);
            }

            @Override
            public void onSuccess() {
                initialized.set(true);
                callback.onSuccess();
            }
        });
    }


    protected abstract void realInitSDK(Context context, Map<String, Object> constantMap, MediationInitCallback callback);
}
