/*
 * Receives a load's outcome: a loaded ad on success, or an AdError on failure.
 */
package com.prisavia.mediation.core.loader.mediation;

import com.prisavia.mediation.api.AdError;
import com.prisavia.mediation.core.ad.IMediationAd;

public interface MediationLoadCallback {
    void onSuccess(IMediationAd ad);
    void onFailed(AdError error);
}
