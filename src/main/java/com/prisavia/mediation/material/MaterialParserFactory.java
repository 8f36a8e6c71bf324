package com.prisavia.mediation.material;

/**
 * Makes the material of a shown ad; null when there is no ad object.
 */
public final class MaterialParserFactory {

    public static MaterialParser parse(int adPlatform, int showPlatformId, int adType, String showPositionId,
                                       Object originAd) {
        if (originAd == null) {
            return null;
        }
        return new MaterialParser(originAd, showPositionId);
    }
}
