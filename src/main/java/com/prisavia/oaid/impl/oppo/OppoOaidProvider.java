/*
 * Gets an OAID from the heytap OpenID service. It first checks that the service's package is
 * installed, then binds to IdentifyService through an explicit component. It turns the binder into
 * IOpenID and calls getSerID with type "OUID", this app's package name and its signature SHA1.
 * Every path reports through the OaidProvider callbacks: UNSUPPORT when the package or interface
 * is missing, FAILED on bind errors, exceptions or an empty id, and onSuccess otherwise.
 */
package com.prisavia.oaid.impl.oppo;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.prisavia.device.core.app.AppInfo;
import com.prisavia.oaid.OaidProvider;
import com.prisavia.oaid.PrisaviaOaid;
import com.prisavia.oaid.utils.BindServiseUtil;

/**
 * OPPO / OnePlus / realme: the OUID of the heytap OpenID service, asked with the app's package
 * and signature SHA1.
 */
public class OppoOaidProvider extends OaidProvider {

    @Override
    protected String providerName() {
        return "OppoOaidProvider";
    }

    @Override
    protected void getOaidInternal() {
        try {
            // getPackageInfo throws when the package is absent, and the catch falls through to the
            // UNSUPPORT report below.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.heytap.openid", 0);
            if (packageInfo != null) {
                getOppoOaid();
                // Returning here keeps a found package from also reporting failure.
                return;
            }
        } catch (Exception ignored) {
        }
        onFailed(PrisaviaOaid.UNSUPPORT, "com.heytap.openid not found");
    }

    private void getOppoOaid() {
        Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE");
        intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
        BindServiseUtil.bind(context, intent, new BindServiseUtil.BindServiceCallback() {
            @Override
            public void onServiceConnected(IBinder iBinder) {
                IOpenID openID = IOpenID.Stub.asInterface(iBinder);
                // asInterface returns null only for a null binder.
                if (openID == null) {
                    onFailed(PrisaviaOaid.UNSUPPORT, "IOpenID is null");
                    return;
                }
                try {
                    String sign = AppInfo.create(context).getSignatureSHA1();
                    String oaid = openID.getSerID(context.getPackageName(), sign, "OUID");
                    // Both null and "" count as failure, so onSuccess never receives an empty id.
                    if (oaid == null || oaid.isEmpty()) {
                        onFailed(PrisaviaOaid.FAILED, "oaid is empty");
                        return;
                    }
                    onSuccess(oaid);
                } catch (Exception e) {
                    // A RemoteException from getSerID, or any exception while reading the
                    // signature, ends here as FAILED.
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
