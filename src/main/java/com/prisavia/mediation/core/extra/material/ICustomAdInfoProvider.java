package com.prisavia.mediation.core.extra.material;

public interface ICustomAdInfoProvider {
    /**
     * @return ADN 广告位 id
     */
    String getAdnPosId();
}
