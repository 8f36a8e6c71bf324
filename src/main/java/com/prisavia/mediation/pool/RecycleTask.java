package com.prisavia.mediation.pool;

import com.prisavia.mediation.core.ad.BaseMediationAd;
import com.prisavia.mediation.entity.AdPosition;

/**
 * A loaded ad kept for a later request of its position.
 */
public class RecycleTask {

    final AdPosition adPosition;
    final BaseMediationAd<?> ad;

    public RecycleTask(AdPosition adPosition, BaseMediationAd<?> ad) {
        this.adPosition = adPosition;
        this.ad = ad;
    }
}
