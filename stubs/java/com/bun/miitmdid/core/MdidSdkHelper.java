package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/**
 * STAND-IN for the MSA OAID SDK (com.bun.miitmdid), a vendor AAR with native code that cannot be
 * had here. It plays a device that supports the ids and does not limit them: InitSdk answers only
 * after InitCert has accepted a certificate (else CERT_ERROR, without calling the listener), and
 * the ids are made once per device and kept.
 */
public class MdidSdkHelper {

    private static final int OK = 1008610;
    private static final int CERT_ERROR = 1008616;

    private static volatile String cert;

    /**
     * Accepts a PEM certificate.
     */
    public static boolean InitCert(Context context, String cert) {
        if (cert == null || !cert.contains("-----BEGIN CERTIFICATE-----")) {
            return false;
        }
        MdidSdkHelper.cert = cert;
        return true;
    }

    public static int InitSdk(Context context, boolean log, IIdentifierListener listener) {
        return InitSdk(context, log, true, true, true, listener);
    }

    public static int InitSdk(Context context, boolean log, boolean oaid, boolean vaid, boolean aaid,
                              IIdentifierListener listener) {
        if (cert == null) {
            return CERT_ERROR;
        }
        SharedPreferences device = context.getSharedPreferences("msa_stand_in_device", Context.MODE_PRIVATE);
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public boolean isLimited() {
                return false;
            }

            @Override
            public boolean isSupportRequestOAIDPermission() {
                return false;
            }

            @Override
            public String getOAID() {
                return oaid ? id(device, "oaid") : "";
            }

            @Override
            public String getVAID() {
                return vaid ? id(device, "vaid") : "";
            }

            @Override
            public String getAAID() {
                return aaid ? id(device, "aaid") : "";
            }
        });
        return OK;
    }

    /**
     * The device limits no id, so there is nothing to ask for.
     */
    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        listener.onGranted(new String[0]);
    }

    private static synchronized String id(SharedPreferences device, String name) {
        String id = device.getString(name, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            device.edit().putString(name, id).commit();
        }
        return id;
    }
}
