/*
 * Holds the raw parameter map for one mediation ad load and reads typed values from it. Each
 * getter returns the caller's default when the map is null or empty, the entry is absent, or the
 * value can't be converted. The constructor resolves an AdPosition and a preload flag once, so
 * subclass constructors that call getters after super already see them. The position-derived
 * getters return -1, or an empty id, when no AdPosition was supplied.
 */
package com.prisavia.mediation.core.loader.mediation.params;

import com.prisavia.mediation.codec.StringDecoder;
import com.prisavia.mediation.entity.AdPosition;

import java.util.Map;

/**
 * 广告加载参数
 */
public abstract class BaseMediationAdLoadParams {
    private final Map<String, Object> params;
    private final AdPosition adPosition;
    private final boolean preload;

    public BaseMediationAdLoadParams(Map<String, Object> params) {
        this.params = params;
        // Only an actual AdPosition instance is kept; any other type under that entry leaves
        // adPosition null.
        this.adPosition = get(StringDecoder.decode(new byte[]{}, new byte[]{}), AdPosition.class, null);
        this.preload = getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    public final <T> T get(String key, Class<T> clazz, T defaultValue) {
        if (params == null || params.isEmpty()) {
            return defaultValue;
        }
        Object object = params.get(key);
        if (object == null) {
            return defaultValue;
        }
        // Unlike the numeric getters, a type mismatch is not converted here; it simply falls back
        // to defaultValue.
        if (clazz.isInstance(object)) {
            return clazz.cast(object);
        }
        return defaultValue;
    }

    public final String getString(String key, String defaultValue) {
        if (params == null || params.isEmpty()) {
            return defaultValue;
        }
        Object object = params.get(key);
        if (object == null) {
            return defaultValue;
        }
        // Any non-null value is stringified, so an Integer 320 comes back as "320".
        return object.toString();
    }

    public final int getAdPlatform() {
        return adPosition == null ? -1 : adPosition.getAdPlatform();
    }

    public final int getAdType() {
        return adPosition == null ? -1 : adPosition.getAdType();
    }

    public final String getPositionId() {
        return adPosition == null ? "" : adPosition.getPositionId();
    }

    public final int getInt(String key, int defaultValue) {
        if (params == null || params.isEmpty()) {
            return defaultValue;
        }
        Object object = params.get(key);
        if (object == null) {
            return defaultValue;
        }
        if (object instanceof Integer) {
            return (Integer) object;
        }
        // Non-Integer values are parsed from their string form: a String "320" gives 320, while a
        // Double 3.5 becomes "3.5", fails to parse and returns defaultValue.
        try {
            return Integer.parseInt(object.toString());
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    public final float getFloat(String key, float defaultValue) {
        if (params == null || params.isEmpty()) {
            return defaultValue;
        }
        Object object = params.get(key);
        if (object == null) {
            return defaultValue;
        }
        if (object instanceof Float) {
            return (float) object;
        }
        try {
            return Float.parseFloat(object.toString());
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        if (params == null || params.isEmpty()) {
            return defaultValue;
        }
        Object object = params.get(key);
        if (object == null) {
            return defaultValue;
        }
        if (object instanceof Boolean) {
            return (boolean) object;
        }
        try {
            // Boolean.parseBoolean does not throw; it returns true only for "true" in any case, so
            // values such as "1" or "yes" give false rather than defaultValue.
            return Boolean.parseBoolean(object.toString());
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    public int getAdGroupId() {
        return adPosition == null ? -1 : adPosition.getAdGroupId();
    }

    public int getAdCodeId() {
        return adPosition == null ? -1 : adPosition.getAdCodeId();
    }

    public int getAdPlanId() {
        return adPosition == null ? -1 : adPosition.getAdPlanId();
    }

    public final boolean isPreload() {
        return preload;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    /**
     * Returns the same map passed to the constructor, so changes made through it reach the
     * getters, while adPosition and preload stay as first read.
     */
    public final Map<String, Object> getMap() {
        return params;
    }
}
