/*
 * Reads the OAID by reflectively calling a hidden obtainOaid method on the system KeyguardManager,
 * and reports the outcome synchronously through onSuccess or onFailed.
 */
package com.prisavia.oaid.impl.coosea;

import android.app.KeyguardManager;
import android.content.Context;
import android.text.TextUtils;

import com.prisavia.oaid.OaidProvider;
import com.prisavia.oaid.PrisaviaOaid;

import java.lang.reflect.Method;

public class CooseaOaidProvider extends OaidProvider {
    private static final String TAG = "CooseaOaidProvider";

    @Override
    protected String providerName() {
        return "CooseaOaidProvider";
    }

    @Override
    protected void getOaidInternal() {
        KeyguardManager keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null) {
            onFailed(PrisaviaOaid.UNSUPPORT, "KeyguardManager not found");
            return;
        }
        try {
            // getDeclaredMethod only finds a method declared on the runtime class itself, so on
            // devices without it this throws and lands in the catch as UNSUPPORT. setAccessible
            // lets a non-public method be invoked.
            Method method = keyguardManager.getClass().getDeclaredMethod("obtainOaid");
            method.setAccessible(true);
            Object oaid = method.invoke(keyguardManager);
            if (oaid == null) {
                onFailed(PrisaviaOaid.FAILED, "OAID obtain failed");
                return;
            }
            // The result is converted with toString, so any non-null return type is accepted; an
            // empty string is FAILED.
            String oaidStr = oaid.toString();
            if (TextUtils.isEmpty(oaidStr)) {
                onFailed(PrisaviaOaid.FAILED, "OAID is empty");
            } else {
                onSuccess(oaidStr);
            }
        } catch (Exception e) {
            onFailed(PrisaviaOaid.UNSUPPORT, "OAID obtain failed");
        }
    }
}
