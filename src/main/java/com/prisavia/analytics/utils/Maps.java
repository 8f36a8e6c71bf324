package com.prisavia.analytics.utils;

import java.util.HashMap;
import java.util.Map;

public class Maps {

    /**
     * A mutable map of the given key, value pairs, e.g. of("$page", "Main", "$put", 1200L).
     */
    public static Map<String, Object> of(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
