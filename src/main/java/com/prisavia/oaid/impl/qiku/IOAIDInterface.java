/*
 * Hand-written Binder client whose only call returns an OAID string. Stub.asInterface gives back
 * an in-process Stub unchanged and wraps any other binder in Proxy. Proxy sends
 * TRANSACTION_getOAID with the descriptor as interface token through BinderUtil.callString and
 * returns the string in the reply.
 */
package com.prisavia.oaid.impl.qiku;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.prisavia.oaid.utils.BinderUtil;

/**
 * Client side of the vendor's id service (com.qiku.id.IOAIDInterface),
 * written by hand so that the descriptor stays the vendor's.
 */
public interface IOAIDInterface extends IInterface {

    String getOAID() throws RemoteException;

    abstract class Stub extends Binder implements IOAIDInterface {
        private static final String DESCRIPTOR = "com.qiku.id.IOAIDInterface";
        /**
         * Unlike the lenovo and samsung interfaces, this code is FIRST_CALL_TRANSACTION + 2. The
         * proxy sends exactly this value, so the service must dispatch getOAID on it.
         */
        static final int TRANSACTION_getOAID = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IOAIDInterface asInterface(IBinder binder) {
            // A null binder gives null rather than a proxy, so callers must check it.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOAIDInterface) {
                return (IOAIDInterface) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IOAIDInterface {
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
