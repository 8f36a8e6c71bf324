/*
 * Wraps an object from the identifier SDK and reads its support flags and its OAID, VAID and AAID
 * through reflection, so this code runs whether or not the SDK's interface is on the classpath.
 * Each getter looks up the method by name on every call and invokes it on the wrapped object. Any
 * failure becomes false or an empty string instead of an exception.
 */
package com.prisavia.device.core.mdid;

import java.lang.reflect.Method;

public class IdSupplierProxy {
    private final Object idSupplier;
    private final Class<?> idSupplierClass;

    /**
     * Throws ClassNotFoundException when the IdSupplier interface cannot be loaded, and that
     * exception propagates to whoever builds the wrapper. The wrapped object may be null; that is
     * checked only when a getter runs.
     */
    public IdSupplierProxy(Object idSupplier) throws Exception {
        this.idSupplier = idSupplier;
        idSupplierClass = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
    }

    public boolean isSupported() {
        if (idSupplier == null || idSupplierClass == null) {
            return false;
        }
        try {
            final Method method = idSupplierClass.getMethod("isSupported");
            // If the SDK returns null, unboxing throws NullPointerException, and the catch turns
            // it into false. A missing method or a failed invocation is handled the same way.
            return (boolean) method.invoke(idSupplier);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isLimited() {
        if (idSupplier == null || idSupplierClass == null) {
            return false;
        }
        try {
            final Method method = idSupplierClass.getMethod("isLimited");
            return (boolean) method.invoke(idSupplier);
        } catch (Exception e) {
            return false;
        }
    }

    public String getOAID() {
        if (idSupplier == null || idSupplierClass == null) {
            return "";
        }
        try {
            final Method method = idSupplierClass.getMethod("getOAID");
            // A null return from the SDK passes through the cast unchanged, so callers can receive
            // null as well as an empty string.
            return (String) method.invoke(idSupplier);
        } catch (Exception e) {
            return "";
        }
    }

    public String getVAID() {
        if (idSupplier == null || idSupplierClass == null) {
            return "";
        }
        try {
            final Method method = idSupplierClass.getMethod("getVAID");
            return (String) method.invoke(idSupplier);
        } catch (Exception e) {
            return "";
        }
    }

    public String getAAID() {
        if (idSupplier == null || idSupplierClass == null) {
            return "";
        }
        try {
            final Method method = idSupplierClass.getMethod("getAAID");
            return (String) method.invoke(idSupplier);
        } catch (Exception e) {
            return "";
        }
    }
}
