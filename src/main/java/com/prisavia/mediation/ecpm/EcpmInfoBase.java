package com.prisavia.mediation.ecpm;

import com.prisavia.mediation.api.EcpmInfo;

/**
 * The eCPM of an ad; toString gives its fields for logs.
 */
public abstract class EcpmInfoBase implements EcpmInfo {

    @Override
    public String toString() {
        return "EcpmInfo{ecpmCent=" + getEcpmCent() + ", currency=" + getEcpmCurrency()
                + ", platformId=" + getPlatformId() + ", positionId=" + getPositionId()
                + ", showPlatformId=" + getShowPlatformId() + ", showPositionId=" + getShowPositionId() + '}';
    }
}
