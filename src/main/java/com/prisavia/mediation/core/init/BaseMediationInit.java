/*
 * Base for network SDK initializers: initSDK delegates to the subclass's realInitSDK, and once a
 * success has been reported, later calls succeed at once without running it again. The helpers
 * read typed values from the loosely typed parameter map, falling back to a default on a null or
 * empty map or a missing key.
 */
package com.prisavia.mediation.core.init;

import android.content.Context;

import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.init.MediationInit;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseMediationInit implements MediationInit {

    /**
     * Set only from the success callback, so a failed init leaves it false and the next initSDK
     * call tries again.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    public boolean getBoolean(Map<String, Object> params, String key, boolean defaultValue) {
        if (params == null || params.isEmpty()) {
            return defaultValue;
        }

        Object value = params.get(key);
        if (value == null) {

            return defaultValue;
        }

        if (value instanceof Boolean) {
            return (boolean) value;
        }
        // Boolean.parseBoolean returns false for any text other than "true" in any case, so "yes"
        // or "1" yields false, not defaultValue.
        try {
            return Boolean.parseBoolean(value.toString());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public int getInt(Map<String, Object> params, String key, int defaultValue) {
        if (params == null || params.isEmpty()) {
            return defaultValue;
        }

        Object value = params.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Integer) {
            return (int) value;
        }
        // Other types are parsed from their text: a Long 5 gives 5, but a Double 3.0 ("3.0") or "
        // 12" fails to parse and yields defaultValue.
        try {
            return Integer.parseInt(value.toString());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public String getString(Map<String, Object> params, String key, String defaultValue) {
        if (params == null || params.isEmpty()) {
            return defaultValue;
        }

        Object value = params.get(key);
        if (value == null) {
            return defaultValue;
        }
        // Any non-null value is converted, so an Integer 7 yields "7".
        return value.toString();
    }

    @Override
    public final void initSDK(Context context, Map<String, Object> params, MediationInitCallback callback) {
        // callback must be non-null, since it is invoked directly here.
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
