/*
 * Performs one synchronous Binder transaction for the id-service proxies and decodes a single
 * string or boolean reply. callString and callBoolean obtain the reply parcel and recycle it in
 * finally, and the private call does the same for the request parcel. Both parcels are released
 * whether the call succeeds or throws.
 */
package com.prisavia.oaid.utils;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The client side of one call to a vendor's id service: the interface token, the string
 * arguments, the transaction, then the reply.
 */
public final class BinderUtil {

    private BinderUtil() {
    }

    private static Parcel call(IBinder remote, String descriptor, int code, Parcel reply, String... args)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            for (String arg : args) {
                data.writeString(arg);
            }
            // Flags 0 makes this a two-way call: transact blocks until the reply parcel is filled.
            remote.transact(code, data, reply, 0);
            // Rethrows an exception the service wrote into the reply before the result is read.
            reply.readException();
            return reply;
        } finally {
            data.recycle();
        }
    }

    public static String callString(IBinder remote, String descriptor, int code, String... args) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            return call(remote, descriptor, code, reply, args).readString();
        } finally {
            reply.recycle();
        }
    }

    public static boolean callBoolean(IBinder remote, String descriptor, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Any non-zero int reads as true, for example 1 or -1.
            return call(remote, descriptor, code, reply).readInt() != 0;
        } finally {
            reply.recycle();
        }
    }
}
