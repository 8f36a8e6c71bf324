/*
 * Process-wide singleton created lazily through the Holder class, which the JVM initialises on the
 * first getInstance call. It also declares a CertInitCallback interface with success and failure
 * hooks.
 */
package com.prisavia.oaid.impl.msa;

import android.content.Context;

public class MsaCertHelper {

    public static MsaCertHelper getInstance() {
        return Holder.INSTANCE;
    }

    private MsaCertHelper() {
    }

    public void initCert(Context context) {

    }

    interface CertInitCallback {
        void onSuccess();

        void onFailed();
    }

    private static class Holder {
        private static final MsaCertHelper INSTANCE = new MsaCertHelper();
    }
}
