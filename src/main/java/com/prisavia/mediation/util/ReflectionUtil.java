/*
 * Reflection helpers that look up fields and methods by type, name or signature across a class and
 * its superclasses, then read, inspect or invoke them with access checks turned off. The lookups
 * walk getAllField or getAllMethod, which list the object's own class first and then each
 * superclass up to Object, so a member declared lower in the hierarchy is found before a
 * same-named one above it. Failures are logged and reported as null rather than thrown.
 */
package com.prisavia.mediation.util;

import android.util.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public final class ReflectionUtil {

    public static Object findField(Object obj, Class<?>... fieldClass) {
        if (obj == null || fieldClass == null || fieldClass.length == 0) {
            return null;
        }
        HashSet<Class<?>> classHashSet = new HashSet<>(Arrays.asList(fieldClass));
        List<Field> allField = getAllField(obj.getClass());
        for (Field field : allField) {
            // The first field in walk order that matches wins; for each field the exact-type check
            // runs before the assignability check, so a subtype field can be returned ahead of a
            // later field of exactly the asked type. Asking for Object returns the first
            // non-primitive field, since Object.isAssignableFrom(int.class) is false.
            if (classHashSet.contains(field.getType())) {
                return getFieldValue(field, obj);
            }
            for (Class<?> clz : fieldClass) {
                if (clz != null && clz.isAssignableFrom(field.getType())) {
                    return getFieldValue(field, obj);
                }
            }
        }
        return null;
    }

    public static Object findField(Object obj, String... fieldNames) {
        if (obj == null || fieldNames == null || fieldNames.length == 0) {
            return null;
        }
        HashSet<String> nameSet = new HashSet<>(Arrays.asList(fieldNames));
        List<Field> allField = getAllField(obj.getClass());
        for (Field field : allField) {
            // Only the first field with any of the names is returned, so a subclass field hides a
            // superclass field of the same name.
            if (nameSet.contains(field.getName())) {
                return getFieldValue(field, obj);
            }
        }
        return null;
    }

    public static Method findMethod(Object obj, String method, Class<?>... parameterTypes) {
        List<Method> allMethod = getAllMethod(obj.getClass());
        for (Method m : allMethod) {
            if (!m.getName().equals(method)) {
                continue;
            }
            // Parameter types must match exactly and in order, and passing none matches only a
            // no-argument method. Interfaces are not searched, because only getSuperclass is
            // followed.
            if (!Arrays.equals(m.getParameterTypes(), parameterTypes)) {
                continue;
            }
            return m;
        }
        return null;
    }

    public static List<Field> getAllField(Class<?> cls) {
        List<Field> result = new ArrayList<>();
        while (cls != null) {
            result.addAll(Arrays.asList(cls.getDeclaredFields()));
            cls = cls.getSuperclass();
        }
        return result;
    }

    public static List<Method> getAllMethod(Class<?> cls) {
        List<Method> result = new ArrayList<>();
        while (cls != null) {
            result.addAll(Arrays.asList(cls.getDeclaredMethods()));
            cls = cls.getSuperclass();
        }
        return result;
    }

    public static Object getFieldValue(Field field, Object obj) {
        if (field == null) {
            return null;
        }
        try {
            field.setAccessible(true);
            // Static fields are read with a null receiver, so obj does not matter for them.
            if ((field.getModifiers() & Modifier.STATIC) != 0) {
                return field.get(null);
            }
            return field.get(obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Pair<Class<?>, Class<?>> getMapGenericTypes(Field field) {
        if (field == null) {
            return null;
        }
        Type genericType = field.getGenericType();
        if (!(genericType instanceof ParameterizedType)) {
            return null;
        }
        ParameterizedType parameterizedType = (ParameterizedType) genericType;
        if (parameterizedType.getActualTypeArguments().length != 2) {
            return null;
        }
        Type keyType = parameterizedType.getActualTypeArguments()[0];
        Type valType = parameterizedType.getActualTypeArguments()[1];
        // Type arguments that are themselves generic fail here: Map<String, Integer> gives
        // (String, Integer), while Map<String, List<String>> or a raw Map gives null.
        if (!(keyType instanceof Class) || !(valType instanceof Class)) {
            return null;
        }
        Class<?> keyClass = (Class<?>) keyType;
        Class<?> valClass = (Class<?>) valType;
        return new Pair<>(keyClass, valClass);
    }

    /**
     * Only no-argument methods can be called. Any failure, including an exception thrown inside
     * the method, is logged and turned into null, the same value a method that returns null gives.
     */
    public static Object invokeMethod(Method method, Object obj) {
        try {
            method.setAccessible(true);
            if ((method.getModifiers() & Modifier.STATIC) != 0) {
                return method.invoke(null);
            }
            return method.invoke(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
