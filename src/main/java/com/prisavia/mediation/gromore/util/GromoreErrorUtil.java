/*
 * Turns Gromore load failures into ThirdPartyAdError lists for reporting. A bare SDK message
 * becomes a single error tagged with the Gromore platform, an empty position id and code -1. A
 * mediation manager's load-info list becomes one error per entry with a non-zero error code. A
 * null or empty message, a null manager or a null load-info list gives an empty list. parseError,
 * fromErrorMessage and collectErrors only delegate.
 */
package com.prisavia.mediation.gromore.util;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdLoadInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;
import com.prisavia.mediation.api.AdConstants;
import com.prisavia.mediation.core.ad.ThirdPartyAdError;
import com.prisavia.mediation.util.MediationAdnUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The errors of the networks behind a Gromore load: from the SDK's message, or from each failed
 * try that the mediation manager records.
 */
public final class GromoreErrorUtil {

    public static List<ThirdPartyAdError> fromMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return Collections.emptyList();
        }
        // This list, like the empty one above, is immutable, while fromLoadInfo returns a mutable
        // ArrayList.
        return Collections.singletonList(new ThirdPartyAdError(AdConstants.Gromore, "", -1, message));
    }

    public static List<ThirdPartyAdError> parseError(String message) {
        return fromMessage(message);
    }

    public static List<ThirdPartyAdError> fromErrorMessage(String message) {
        return fromMessage(message);
    }

    private static List<ThirdPartyAdError> fromLoadInfo(List<MediationAdLoadInfo> loadInfo) {
        List<ThirdPartyAdError> errors = new ArrayList<>();
        if (loadInfo == null) {
            return errors;
        }
        for (MediationAdLoadInfo info : loadInfo) {
            // Entries with code 0 are skipped, as are null entries. For example, three tries with
            // codes 0, 20001 and 0 give one error.
            if (info != null && info.getErrCode() != 0) {
                // The network id is looked up from the adn name, and the mediation rit becomes the
                // error's position id.
                errors.add(new ThirdPartyAdError(MediationAdnUtil.getGromoreAdnId(info.getAdnName(), info.getAdnName()),
                        info.getMediationRit(), info.getErrCode(), info.getErrMsg()));
            }
        }
        return errors;
    }

    public static List<ThirdPartyAdError> fromManager(MediationNativeManager manager) {
        return manager == null ? Collections.emptyList() : fromLoadInfo(manager.getAdLoadInfo());
    }

    public static List<ThirdPartyAdError> fromManager(MediationFullScreenManager manager) {
        return manager == null ? Collections.emptyList() : fromLoadInfo(manager.getAdLoadInfo());
    }

    public static List<ThirdPartyAdError> fromManager(MediationSplashManager manager) {
        return manager == null ? Collections.emptyList() : fromLoadInfo(manager.getAdLoadInfo());
    }

    public static List<ThirdPartyAdError> collectErrors(MediationNativeManager manager) {
        return fromManager(manager);
    }

    public static List<ThirdPartyAdError> fromMediationManager(MediationRewardManager manager) {
        return manager == null ? Collections.emptyList() : fromLoadInfo(manager.getAdLoadInfo());
    }

    public static String formatError(CSJAdError error) {
        // A null error is rendered as the text "null". Otherwise, code 4011 with message "timeout"
        // gives "4011: timeout".
        return error == null ? "null" : error.getCode() + ": " + error.getMsg();
    }
}
