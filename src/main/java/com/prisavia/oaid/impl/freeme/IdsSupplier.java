/*
 * Reads the OAID from the vendor's id service over Binder under its own descriptor.
 * Stub.asInterface gives either the in-process implementation or a Proxy. The Proxy forwards
 * getOAID through BinderUtil with a fixed transaction code, which must match the service.
 */
package com.prisavia.oaid.impl.freeme;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.prisavia.oaid.utils.BinderUtil;

/**
 * Client side of the vendor's id service (com.android.creator.IdsSupplier),
 * written by hand so that the descriptor stays the vendor's.
 */
public interface IdsSupplier extends IInterface {

    String getOAID() throws RemoteException;

    abstract class Stub extends Binder implements IdsSupplier {
        private static final String DESCRIPTOR = "com.android.creator.IdsSupplier";
        /**
         * This is the only code this client sends; it must be the service's code for getOAID.
         */
        static final int TRANSACTION_getOAID = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A null binder gives null, a local implementation is used directly, and a remote binder
         * is wrapped.
         */
        public static IdsSupplier asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IdsSupplier) {
                return (IdsSupplier) local;
            }
            return new Proxy(binder);
        }

        /**
         * Each Proxy call blocks on a Binder transaction and may throw RemoteException if the
         * service dies.
         */
        private static class Proxy implements IdsSupplier {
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
