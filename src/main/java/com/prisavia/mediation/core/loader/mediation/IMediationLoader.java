/*
 * Starts an ad load whose result comes back through a callback.
 */
package com.prisavia.mediation.core.loader.mediation;

import android.content.Context;

import java.util.Map;

public interface IMediationLoader {
    void loadAd(Context context, Map<String, Object> params,MediationLoadCallback callback);
}
