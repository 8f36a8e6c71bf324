/*
 * Backs the dynamic proxy that is handed to the SDK as its listener. When the SDK calls onSupport,
 * the raw supplier in the first argument is wrapped in IdSupplierProxy and passed on to the
 * app-side listener.
 */
package com.prisavia.device.core.mdid;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class IdentifierListenerInvokeHandler implements InvocationHandler {
    private final MdidSdkHelperProxy.IIdentifierListener identifierListener;

    public IdentifierListenerInvokeHandler(MdidSdkHelperProxy.IIdentifierListener identifierListener) {
        this.identifierListener = identifierListener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Every other call made on the proxy is ignored and returns null.
        if ("onSupport".equals(method.getName())) {
            final IdSupplierProxy idSupplierProxy = new IdSupplierProxy(args[0]);
            identifierListener.onSupport(idSupplierProxy);
        }
        return null;
    }
}
