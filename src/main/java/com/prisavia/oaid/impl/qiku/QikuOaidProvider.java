/*
 * Fetches the OAID in one of two ways. If the "com.qiku.id" package is installed, it binds that
 * package's service through BindServiseUtil and asks the AIDL interface. Otherwise it looks up a
 * system service named "qikuid" by reflection on the hidden ServiceManager and sends it a raw
 * Binder transaction. Both paths report through onSuccess or onFailed; the service path does so
 * asynchronously from the bind callback, the binder path before getOaidInternal returns.
 */
package com.prisavia.oaid.impl.qiku;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Parcel;

import com.prisavia.oaid.OaidProvider;
import com.prisavia.oaid.PrisaviaOaid;
import com.prisavia.oaid.utils.BindServiseUtil;

import java.lang.reflect.Method;

public class QikuOaidProvider extends OaidProvider {

    /**
     * Transaction code sent to the raw binder. It is public and not final, so other code can
     * change it before a lookup.
     */
    public static int CODE_GET_OAID = 0x00000004;

    @Override
    protected void getOaidInternal() {
        // getPackageInfo throws NameNotFoundException when the package is missing. That and any
        // other error here fall through to the binder path instead of failing.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.qiku.id", 0);
            if (packageInfo != null) {
                getQikuOaidFromService();
                return;
            }
        } catch (Exception ignored) {
        }
        getQikuOaidFromBinder();
    }

    private void getQikuOaidFromService() {
        Intent intent = new Intent("qiku.service.action.id");
        intent.setPackage("com.qiku.id");
        BindServiseUtil.bind(context, intent, new BindServiseUtil.BindServiceCallback() {

            @Override
            public void onServiceConnected(IBinder service) {
                IOAIDInterface anInterface = IOAIDInterface.Stub.asInterface(service);
                // A null interface is reported as UNSUPPORT, whereas the Samsung provider reports
                // the same case as FAILED.
                if (anInterface == null) {
                    onFailed(PrisaviaOaid.UNSUPPORT, "IdsSupplier is null");
                    return;
                }
                try {
                    String oaid = anInterface.getOAID();
                    if (oaid == null || oaid.isEmpty()) {
                        onFailed(PrisaviaOaid.FAILED, "oaid is empty");
                        return;
                    }
                    onSuccess(oaid);
                } catch (Exception e) {
                    onFailed(PrisaviaOaid.FAILED, e.getMessage());
                }
            }

            @Override
            public void onBindFailed(Exception e) {
                onFailed(PrisaviaOaid.FAILED, e.getMessage());
            }
        });
    }

    private void getQikuOaidFromBinder() {
        // Both parcels are obtained before the try so that the finally block can recycle them on
        // every path, including the early return for a null binder.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getDeclaredMethod("getService", String.class);
            IBinder binder = (IBinder) getService.invoke(null, "qikuid");
            if (binder == null) {
                onFailed(PrisaviaOaid.UNSUPPORT, "qikuid service is null");
                return;
            }
            // The request parcel is sent empty and the reply is read as a single string. Flag 0
            // makes the transaction wait for the reply rather than being one-way.
            binder.transact(CODE_GET_OAID, data, reply, 0);
            String oaid = reply.readString();
            if (oaid == null || oaid.isEmpty()) {
                onFailed(PrisaviaOaid.FAILED, "oaid is empty");
                return;
            }
            onSuccess(oaid);
        } catch (Exception e) {
            onFailed(PrisaviaOaid.FAILED, e.getMessage());
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    protected String providerName() {
        return "QikuOaidProvider";
    }

}
