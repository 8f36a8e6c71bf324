/*
 * Base for certificate sources: subclasses implement getCertInternal, and getCert calls it
 * repeatedly until it yields a non-empty string or the attempts allowed by retryTimes run out.
 */
package com.prisavia.oaid.impl.msa;

import android.content.Context;
import android.text.TextUtils;

public abstract class ICertProvider {
    /**
     * Shared file name: RemoteCertProvider writes a downloaded cert under it and LocalCertProvider
     * reads it back.
     */
    protected static final String LOCAL_CERT_FILE_NAME = "oaid.cert.pem";
    protected int currentTimes = 0;
    protected abstract String getCertInternal(Context context) throws Exception;

    protected int retryTimes() {
        return 0;
    }

    /**
     * Attempts run while currentTimes <= retryTimes(), so a retryTimes of 0 gives one attempt and
     * 3 gives four (counts 0 to 3). The counter is per instance and never reset. When all attempts
     * fail, the last exception thrown is rethrown; if none threw, a generic exception is raised.
     */
    final String getCert(Context context) throws Exception {
        Exception exception = null;
        while (true) {
            if (!canRetry()) {
                break;
            }
            try {
                String certInternal = getCertInternal(context);
                if (!TextUtils.isEmpty(certInternal)) {
                    return certInternal;
                }
            } catch (Exception e) {
                exception = e;
            }
            increaseCurrentTimes();
        }
        if (exception == null) {
            throw new Exception("getCert failed");
        }
        throw exception;
    }

    private boolean canRetry() {
        return this.currentTimes <= retryTimes();
    }

    private void increaseCurrentTimes() {
        this.currentTimes++;
    }
}
