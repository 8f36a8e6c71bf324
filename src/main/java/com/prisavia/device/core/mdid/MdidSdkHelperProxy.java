/*
 * Reaches the SDK's MdidSdkHelper entirely through reflection. Native libraries are loaded once
 * when the class initialises. The SDK classes are resolved once, in the private constructor of a
 * lazily created singleton. Each InitSdk call builds a java.lang.reflect.Proxy for the SDK's
 * listener interface, and that proxy forwards onSupport through IdentifierListenerInvokeHandler.
 * Every failure, from a missing class to an exception thrown inside the SDK, comes back as false
 * or INIT_REFLECT_ERROR rather than as an exception.
 */
package com.prisavia.device.core.mdid;

import android.content.Context;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedList;
import java.util.List;

public class MdidSdkHelperProxy {
    /**
     * These are compared against the value InitSdk returns. Apart from INIT_REFLECT_ERROR, which
     * this class produces itself, the codes come from the SDK. MdidInfo treats only
     * INIT_INFO_RESULT_OK and INIT_INFO_RESULT_DELAY as success.
     */
    public static int INIT_REFLECT_ERROR = -1;
    public static int INIT_INFO_RESULT_OK = 1008610;
    public static int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    public static int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static int INIT_ERROR_LOAD_CONFIGFILE = 1008613;
    public static int INIT_INFO_RESULT_DELAY = 1008614;
    public static int INIT_ERROR_SDK_CALL_ERROR = 1008615;
    public static int INIT_ERROR_CERT_ERROR = 1008616;

    private Class<?> mdidSdkHelperClass;
    private Class<?> iIdentifierListenerClass;

    /**
     * The libraries are tried in this order, each on its own, so a name missing from the package
     * is skipped without stopping the rest.
     */
    private static final List<String> mLoadLibrary = new LinkedList<String>() {
        {
            add("msaoaidsec");
            add("msaoaidauth");
            add("nllvm1632808251147706677");
            add("nllvm1630571663641560568");
            add("nllvm1623827671");
        }
    };

    static {
        loadLibrary();
    }

    private static void loadLibrary() {
        for (final String lib : mLoadLibrary) {
            try {
                // Throwable is caught because a missing library raises UnsatisfiedLinkError, which
                // is an Error rather than an Exception.
                System.loadLibrary(lib);
            } catch (Throwable ignored) {
            }
        }
    }

    public interface IIdentifierListener {
        void onSupport(IdSupplierProxy idSupplierProxy);
    }

    /** SingletonHolder 单例 */
    private static class SingletonHolder {
        /**
         * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class
         * initialisation makes that creation happen once across threads.
         */
        private static final MdidSdkHelperProxy INSTANCE = new MdidSdkHelperProxy();
    }

    public static MdidSdkHelperProxy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * If either class is missing, its field stays null and every call returns its failure value.
     * The lookup is not retried for the life of the singleton.
     */
    private MdidSdkHelperProxy() {
        try {
            mdidSdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            iIdentifierListenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
        } catch (ClassNotFoundException e) {
        }
    }

    public boolean InitCert(final Context ctx, final String cert) {
        if (mdidSdkHelperClass == null) {
            return false;
        }
        try {
            final Method method = mdidSdkHelperClass.getMethod("InitCert", Context.class, String.class);
            final Object value = method.invoke(null, ctx, cert);
            // A null return and a false return both yield false.
            return value != null && (boolean) value;
        } catch (Exception e) {
            return false;
        }
    }

    public int InitSdk(final Context context, final boolean isSDKLogOn, final IIdentifierListener mListener) {
        if (mdidSdkHelperClass == null || iIdentifierListenerClass == null) {
            return INIT_REFLECT_ERROR;
        }
        try {
            // The listener parameter's type is the SDK's own interface, so the method can be found
            // only through the Class resolved at construction.
            final Method initSdkMethod = mdidSdkHelperClass.getMethod("InitSdk", Context.class, boolean.class, iIdentifierListenerClass);

            final IdentifierListenerInvokeHandler identifierListenerInvokeHandler = new IdentifierListenerInvokeHandler(mListener);
            // The proxy is defined in the SDK's class loader so that it implements the same
            // IIdentifierListener class the SDK method expects.
            final Object identifierListenerProxy = Proxy.newProxyInstance(mdidSdkHelperClass.getClassLoader(), new Class[]{iIdentifierListenerClass}, identifierListenerInvokeHandler);

            // The receiver is null because the SDK method is invoked as static. The boolean is
            // boxed here and unboxed by reflection.
            final Object value = initSdkMethod.invoke(null, context, isSDKLogOn, identifierListenerProxy);
            if (value != null) {
                return (int) value;
            } else {
                return INIT_REFLECT_ERROR;
            }
        } catch (Exception e) {
            return INIT_REFLECT_ERROR;
        }
    }

    /**
     * In this overload, three flags choose which of OAID, VAID and AAID the SDK should fetch.
     * MdidInfo calls it with exactly one of them set to true.
     */
    public int InitSdk(final Context context, final boolean isSDKLogOn, final boolean isGetOAID, final boolean isGetVAID, final boolean isGetAAID,
                       final IIdentifierListener mListener) {
        if (mdidSdkHelperClass == null || iIdentifierListenerClass == null) {
            return INIT_REFLECT_ERROR;
        }
        try {
            final Method
                    initSdkMethod =
                    mdidSdkHelperClass.getMethod("InitSdk", Context.class, boolean.class, boolean.class, boolean.class, boolean.class, iIdentifierListenerClass);

            final IdentifierListenerInvokeHandler identifierListenerInvokeHandler = new IdentifierListenerInvokeHandler(mListener);
            final Object identifierListenerProxy = Proxy.newProxyInstance(mdidSdkHelperClass.getClassLoader(), new Class[]{iIdentifierListenerClass}, identifierListenerInvokeHandler);

            final Object value =
                    initSdkMethod.invoke(null, context, isSDKLogOn, isGetOAID, isGetVAID, isGetAAID, identifierListenerProxy);
            if (value != null) {
                return (int) value;
            } else {
                return INIT_REFLECT_ERROR;
            }
        } catch (Exception e) {
            // An exception thrown inside the SDK arrives wrapped in InvocationTargetException and
            // ends here, the same as a lookup failure.
            return INIT_REFLECT_ERROR;
        }
    }
}
