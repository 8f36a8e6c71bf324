/*
 * Gets the OAID on devices that have the "com.samsung.android.deviceidservice" package. It binds
 * that package's DeviceIdService component explicitly and calls getOAID on the AIDL interface. The
 * package check runs first, so a missing package ends in UNSUPPORT without a bind attempt.
 * Otherwise the result arrives asynchronously through BindServiseUtil's callback.
 */
package com.prisavia.oaid.impl.samsung;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.prisavia.oaid.OaidProvider;
import com.prisavia.oaid.PrisaviaOaid;
import com.prisavia.oaid.utils.BindServiseUtil;

public class SamsungOaidProvider extends OaidProvider {

    @Override
    protected void getOaidInternal() {
        // A missing package makes getPackageInfo throw. The exception is dropped so that control
        // reaches the UNSUPPORT report below.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.samsung.android.deviceidservice", 0);
            if (packageInfo != null) {
                getSamsungOaid();
                return;
            }
        } catch (Exception ignored) {

        }
        onFailed(PrisaviaOaid.UNSUPPORT, "com.samsung.android.deviceidservice not found");
    }

    private void getSamsungOaid() {
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        BindServiseUtil.bind(context, intent, new BindServiseUtil.BindServiceCallback() {

            @Override
            public void onServiceConnected(IBinder service) {
                IDeviceIdService anInterface = IDeviceIdService.Stub.asInterface(service);
                // A null interface is reported as FAILED, whereas the Qiku provider reports the
                // same case as UNSUPPORT.
                if (anInterface == null) {
                    onFailed(PrisaviaOaid.FAILED, "IDeviceIdService is null");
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

    @Override
    protected String providerName() {
        return "SamsungOaidProvider";
    }
}
