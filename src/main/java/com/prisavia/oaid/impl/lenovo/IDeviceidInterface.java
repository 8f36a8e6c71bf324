/*
 * Hand-written Binder client for one remote call that returns the device's OAID string.
 * Stub.asInterface turns a service binder into an IDeviceidInterface. An in-process Stub comes
 * back as itself, and any other binder is wrapped in Proxy. Proxy.getOAID sends
 * TRANSACTION_getOAID with the descriptor as interface token through BinderUtil.callString and
 * returns the reply string.
 */
package com.prisavia.oaid.impl.lenovo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.prisavia.oaid.utils.BinderUtil;

/**
 * Client side of the vendor's id service (com.zui.deviceidservice.IDeviceidInterface),
 * written by hand so that the descriptor stays the vendor's.
 */
public interface IDeviceidInterface extends IInterface {

    String getOAID() throws RemoteException;

    abstract class Stub extends Binder implements IDeviceidInterface {
        private static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";
        static final int TRANSACTION_getOAID = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering the descriptor is what lets queryLocalInterface in asInterface find this
            // object when the binder lives in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IDeviceidInterface asInterface(IBinder binder) {
            // A null binder yields null, so callers must check before calling getOAID.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDeviceidInterface) {
                return (IDeviceidInterface) local;
            }
            // For a binder in another process, every call goes through the proxy and can throw
            // RemoteException.
            return new Proxy(binder);
        }

        private static class Proxy implements IDeviceidInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOAID() throws RemoteException {
                return BinderUtil.callString(remote, DESCRIPTOR, TRANSACTION_getOAID);
            }
        }
    }
}
