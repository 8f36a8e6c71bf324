package com.prisavia.mediation.init;

import android.content.Context;

import com.prisavia.mediation.core.init.MediationInitCallback;

import java.util.Map;

/**
 * Starts one ad network's SDK with the init settings under MediationInitConstants keys.
 */
public interface MediationInit {

    void initSDK(Context context, Map<String, Object> params, MediationInitCallback callback);
}
