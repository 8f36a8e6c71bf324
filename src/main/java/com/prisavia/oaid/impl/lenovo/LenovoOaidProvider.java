/*
 * Gets the OAID from the com.zui.deviceidservice package. getOaidInternal confirms the package is
 * installed, then getLenovoOaid binds to its DeviceidService by explicit class name and reads the
 * id through IDeviceidInterface. The outcome is reported asynchronously from the BindServiseUtil
 * callback.
 */
package com.prisavia.oaid.impl.lenovo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.prisavia.oaid.OaidProvider;
import com.prisavia.oaid.PrisaviaOaid;
import com.prisavia.oaid.utils.BindServiseUtil;

public class LenovoOaidProvider extends OaidProvider {
    @Override
    protected void getOaidInternal() {
        try {
            // getPackageInfo throws for an absent package; the empty catch routes that, like a
            // null result, to the UNSUPPORT report below.
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo("com.zui.deviceidservice", 0);
            if (packageInfo != null) {
                getLenovoOaid();
                return;
            }
        } catch (Exception e) {
        }
        onFailed(PrisaviaOaid.UNSUPPORT, "com.zui.deviceidservice not found");
    }

    private void getLenovoOaid() {
        Intent intent = new Intent();
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        BindServiseUtil.bind(context, intent, new BindServiseUtil.BindServiceCallback() {
            @Override
            public void onServiceConnected(IBinder iBinder) {
                // A null proxy after asInterface is UNSUPPORT. Every later problem, including a
                // remote exception, an empty id or a failed bind, is reported as FAILED.
                IDeviceidInterface iDeviceidInterfaceAsInterface = IDeviceidInterface.Stub.asInterface(iBinder);
                if (iDeviceidInterfaceAsInterface == null) {
                    onFailed(PrisaviaOaid.UNSUPPORT, "IDeviceidInterface is null");
                    return;
                }
                try {
                    String oaid = iDeviceidInterfaceAsInterface.getOAID();
                    if (oaid == null || oaid.isEmpty()) {
                        onFailed(PrisaviaOaid.FAILED, "oaid is empty");
                    } else {
                        onSuccess(oaid);
                    }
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
        return "LenovoOaidProvider";
    }
}
