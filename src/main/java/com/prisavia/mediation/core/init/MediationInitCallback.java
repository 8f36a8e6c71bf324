/*
 * Reports an SDK initialization outcome: failure with an AdError, or success.
 */
package com.prisavia.mediation.core.init;

import com.prisavia.mediation.api.AdError;

public interface MediationInitCallback {

    void onFailed(AdError adError);

    void onSuccess();
}
