/*
 * Read-only view of reward data: an extra map, an error code and message, and a signature string.
 */
package com.prisavia.mediation.api.ad.reward;

import java.util.Map;

public interface RewardInfo {
    Map<String,Object> getExtra();
    int getErrorCode();
    String getErrorMessage();
    String getSignature();
}
