package com.prisavia.mediation.base;

import java.util.HashMap;
import java.util.Map;

/**
 * The load parameters of an ad, put under the MediationLoaderConstants keys.
 */
public class BaseAdSlot {

    private final Map<String, Object> params = new HashMap<>();

    protected BaseAdSlot putParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
