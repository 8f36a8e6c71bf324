/*
 * Load outcome: onAdLoaded on success, otherwise onLoadFailed with an AdError.
 */
package com.prisavia.mediation.api.ad;

import com.prisavia.mediation.api.AdError;

public interface PrisaviaAdLoadCallback {

    void onAdLoaded();

    void onLoadFailed(AdError error);

}
