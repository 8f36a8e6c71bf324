package com.prisavia.oaid.utils;

import java.lang.reflect.Method;

public class SystemPropsUtil {

    /**
     * Reads a system property through the hidden android.os.SystemProperties; def when it is
     * unset or cannot be read.
     */
    public static String get(String key, String def) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
