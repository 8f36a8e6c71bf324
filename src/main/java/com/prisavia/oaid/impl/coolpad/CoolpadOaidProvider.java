/*
 * Fetches the OAID from a Coolpad device-ID system service and reports it through the inherited
 * onSuccess and onFailed calls. getOaidInternal first confirms the service package is installed,
 * then getCoolpadOaid binds to its DeviceIdService by explicit component through BindServiseUtil.
 * The result is reported later from the bind callback, not from getOaidInternal itself.
 */
package com.prisavia.oaid.impl.coolpad;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.prisavia.oaid.OaidProvider;
import com.prisavia.oaid.PrisaviaOaid;
import com.prisavia.oaid.utils.BindServiseUtil;

public class CoolpadOaidProvider extends OaidProvider {
    @Override
    protected void getOaidInternal() {
        try {
            // getPackageInfo throws when the package is absent; the empty catch lets that, like a
            // null result, fall through to the single UNSUPPORT report below.
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo("com.coolpad.deviceidsupport", 0);
            if (packageInfo != null) {
                getCoolpadOaid();
                return;
            }
        } catch (Exception e) {
        }
        onFailed(PrisaviaOaid.UNSUPPORT, "com.coolpad.deviceidsupport not found");
    }

    @Override
    protected String providerName() {
        return "CoolpadProvider";
    }

    private void getCoolpadOaid() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.coolpad.deviceidsupport", "com.coolpad.deviceidsupport.DeviceIdService"));
        BindServiseUtil.bind(context, intent, new BindServiseUtil.BindServiceCallback() {
            @Override
            public void onServiceConnected(IBinder iBinder) {
                // asInterface wraps the raw binder in an IDeviceIdManager proxy; a null proxy
                // means no usable service and is reported as UNSUPPORT.
                IDeviceIdManager iDeviceIdManagerAsInterface = IDeviceIdManager.Stub.asInterface(iBinder);
                if (iDeviceIdManagerAsInterface == null) {
                    onFailed(PrisaviaOaid.UNSUPPORT, "IDeviceIdManager is null");
                    return;
                }
                try {
                    // The caller's own package name is passed to the service. A null or empty
                    // reply is FAILED, while a remote exception is treated as UNSUPPORT.
                    String oaid = iDeviceIdManagerAsInterface.getOAID(context.getPackageName());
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
                onFailed(PrisaviaOaid.UNSUPPORT, e.getMessage());
            }
        });
    }
}
