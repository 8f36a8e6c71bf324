/*
 * Reads the OAID from the Asus SupplementaryDID service: it checks that the package is installed,
 * binds its DID service through BindServiseUtil, and asks for support and the identifier over the
 * AIDL interface. Every outcome ends in onSuccess or onFailed, so failures go through the base
 * class retry path.
 */
package com.prisavia.oaid.impl.asus;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.prisavia.oaid.PrisaviaOaid;
import com.prisavia.oaid.OaidProvider;
import com.prisavia.oaid.utils.BindServiseUtil;

/**
 * 华硕
 */
public class AsusOaidProvider extends OaidProvider {

    @Override
    protected String providerName() {
        return "AsusOaidProvider";
    }

    @Override
    protected void getOaidInternal() {
        // getPackageInfo throws when the package is absent; the exception is swallowed and control
        // falls through to the unsupported failure below, which the base class still retries.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    "com.asus.msa.SupplementaryDID", 0);
            if (packageInfo != null) {
                getAsusOaid();
                return;
            }
        } catch (Exception e) {
        }
        onFailed(PrisaviaOaid.UNSUPPORT, "SupplementaryDID not found");
    }

    private void getAsusOaid() {
        Intent intent = new Intent("com.asus.msa.action.ACCESS_DID");
        ComponentName componentName = new ComponentName("com.asus.msa.SupplementaryDID",
                "com.asus.msa.SupplementaryDID.SupplementaryDIDService");
        intent.setComponent(componentName);
        BindServiseUtil.bind(context, intent, new BindServiseUtil.BindServiceCallback() {
            @Override
            public void onServiceConnected(IBinder iBinder) {
                IDidAidlInterface idAidlInterface = IDidAidlInterface.Stub.asInterface(
                        iBinder);
                // asInterface returns null for a null binder, so a connection without a usable
                // binder is reported as unsupported.
                if (idAidlInterface == null) {
                    onFailed(PrisaviaOaid.UNSUPPORT, "IDidAidlInterface is null");
                    return;
                }
                try {
                    if (!idAidlInterface.isSupport()) {
                        onFailed(PrisaviaOaid.UNSUPPORT, "");
                        return;
                    }
                    String oaid = idAidlInterface.getOAID();
                    // A null or empty identifier is a failure here; values that are non-empty but
                    // on the illegal list are rejected later by PrisaviaOaid's task.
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

}
