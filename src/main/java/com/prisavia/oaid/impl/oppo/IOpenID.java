/*
 * Hand-written Binder client for a remote call that takes a package name, a signature SHA1 and a
 * type string, and returns an id string. asInterface hands back a local Stub as it is, or wraps
 * the binder in Proxy. Proxy.getSerID writes the descriptor token and the three strings, in that
 * order, then reads a string reply through BinderUtil.callString.
 */
package com.prisavia.oaid.impl.oppo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.prisavia.oaid.utils.BinderUtil;

/**
 * Client side of the vendor's id service (com.heytap.openid.IOpenID), written by hand so that the
 * descriptor stays the vendor's.
 */
public interface IOpenID extends IInterface {

    String getSerID(String packageName, String signatureSha1, String type) throws RemoteException;

    abstract class Stub extends Binder implements IOpenID {
        private static final String DESCRIPTOR = "com.heytap.openid.IOpenID";
        /**
         * The service side must dispatch getSerID on this code, since the proxy sends only this
         * value.
         */
        static final int TRANSACTION_getSerID = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IOpenID asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface only finds objects that called attachInterface with this same
            // descriptor, as the Stub constructor does.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOpenID) {
                return (IOpenID) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IOpenID {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getSerID(String packageName, String signatureSha1, String type) throws RemoteException {
                // Argument order is the wire order: packageName, then signatureSha1, then type.
                // Swapping them changes what the service reads.
                return BinderUtil.callString(remote, DESCRIPTOR, TRANSACTION_getSerID, packageName, signatureSha1, type);
            }
        }
    }
}
