/*
 * Gets the OAID from the com.android.creator package by binding to its service for the
 * android.service.action.msa action and querying it through the IdsSupplier interface.
 * getOaidInternal checks that the package is installed before getFreemeOaid binds. Success or
 * failure is reported asynchronously from the BindServiseUtil callback.
 */
package com.prisavia.oaid.impl.freeme;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.prisavia.oaid.OaidProvider;
import com.prisavia.oaid.PrisaviaOaid;
import com.prisavia.oaid.utils.BindServiseUtil;

public class FreemeOaidProvider extends OaidProvider {
    @Override
    protected void getOaidInternal() {
        try {
            // A missing package makes getPackageInfo throw; the empty catch sends that, like a
            // null result, to the UNSUPPORT report below.
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo("com.android.creator", 0);
            if (packageInfo != null) {
                getFreemeOaid();
                return;
            }
        } catch (Exception e) {
        }
        onFailed(PrisaviaOaid.UNSUPPORT, "com.android.creator not found");
    }

    private void getFreemeOaid() {
        Intent intent = new Intent("android.service.action.msa");
        // setPackage restricts the action-based intent to that one package, which bindService
        // needs because Android rejects implicit service intents.
        intent.setPackage("com.android.creator");
        BindServiseUtil.bind(context, intent, new BindServiseUtil.BindServiceCallback() {
            @Override
            public void onServiceConnected(IBinder iBinder) {
                try {
                    // Binder conversion sits inside the try here, so any exception from it or from
                    // getOAID is reported as UNSUPPORT; a bind failure, by contrast, is reported
                    // as FAILED.
                    IdsSupplier idsSupplierAsInterface = IdsSupplier.Stub.asInterface(iBinder);
                    if (idsSupplierAsInterface == null) {
                        onFailed(PrisaviaOaid.UNSUPPORT, "IdsSupplier is null");
                        return;
                    }
                    String oaid = idsSupplierAsInterface.getOAID();
                    if (oaid == null || oaid.isEmpty()) {
                        onFailed(PrisaviaOaid.FAILED, "oaid is empty");
                    } else {
                        onSuccess(oaid);
                    }
                } catch (Exception e) {
                    onFailed(PrisaviaOaid.UNSUPPORT, e.getMessage());
                }
            }

            @Override
            public void onBindFailed(Exception e) {
                onFailed(PrisaviaOaid.FAILED, e.getMessage());
            }
        });
    }

    @Override
    protected String providerName() {
        return "FreemeOaidProvider";
    }
}
