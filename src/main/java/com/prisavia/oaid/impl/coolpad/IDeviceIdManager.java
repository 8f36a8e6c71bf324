/*
 * Calls the vendor's device-id service over Binder under its own descriptor. Stub.asInterface
 * turns the bound service's IBinder into either the local implementation or a Proxy. The Proxy
 * sends getOAID with the caller's package name through BinderUtil. The descriptor and transaction
 * code must match the service.
 */
package com.prisavia.oaid.impl.coolpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.prisavia.oaid.utils.BinderUtil;

/**
 * Client side of the vendor's id service (com.coolpad.deviceidsupport.IDeviceIdManager),
 * written by hand so that the descriptor stays the vendor's.
 */
public interface IDeviceIdManager extends IInterface {

    String getOAID(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceIdManager {
        private static final String DESCRIPTOR = "com.coolpad.deviceidsupport.IDeviceIdManager";
        /**
         * This fixed code selects getOAID on the remote side; it must match the service's
         * numbering.
         */
        static final int TRANSACTION_getOAID = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A null binder gives null; a binder in this process returns its own object; otherwise it
         * is wrapped in a Proxy.
         */
        public static IDeviceIdManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDeviceIdManager) {
                return (IDeviceIdManager) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IDeviceIdManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOAID(String packageName) throws RemoteException {
                // The package name travels as the call's argument alongside the descriptor and
                // code.
                return BinderUtil.callString(remote, DESCRIPTOR, TRANSACTION_getOAID, packageName);
            }
        }
    }
}
