/*
 * Lets code talk to the vendor's device-id service over Binder without the vendor's library. A
 * bound service's IBinder goes into Stub.asInterface, which returns either a local implementation
 * or a Proxy. The Proxy sends each call with this descriptor and a fixed transaction code through
 * BinderUtil. The descriptor and codes must match the service, or the calls reach the wrong method
 * or are refused.
 */
package com.prisavia.oaid.impl.asus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.prisavia.oaid.utils.BinderUtil;

/**
 * Client side of the vendor's id service (com.asus.msa.SupplementaryDID.IDidAidlInterface),
 * written by hand so that the descriptor stays the vendor's.
 */
public interface IDidAidlInterface extends IInterface {

    boolean isSupport() throws RemoteException;

    String getOAID() throws RemoteException;

    abstract class Stub extends Binder implements IDidAidlInterface {
        private static final String DESCRIPTOR = "com.asus.msa.SupplementaryDID.IDidAidlInterface";
        /**
         * These codes go over the wire as they are; changing either makes the call land on a
         * different method of the service.
         */
        static final int TRANSACTION_isSupport = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getOAID = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Attaching the descriptor lets queryLocalInterface return this object when caller and
         * service share a process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A null binder gives null; a same-process binder returns its own implementation with no
         * marshalling; anything else is wrapped.
         */
        public static IDidAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDidAidlInterface) {
                return (IDidAidlInterface) local;
            }
            return new Proxy(binder);
        }

        /**
         * The Proxy holds only the remote binder, and each call is a synchronous Binder
         * transaction that can throw RemoteException.
         */
        private static class Proxy implements IDidAidlInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isSupport() throws RemoteException {
                return BinderUtil.callBoolean(remote, DESCRIPTOR, TRANSACTION_isSupport);
            }

            @Override
            public String getOAID() throws RemoteException {
                return BinderUtil.callString(remote, DESCRIPTOR, TRANSACTION_getOAID);
            }
        }
    }
}
