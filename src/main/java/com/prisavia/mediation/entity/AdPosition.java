package com.prisavia.mediation.entity;

/**
 * One ad position of a function id, as the mediation config gives it: the mediation network that
 * fills it (networkId, e.g. 11 Gromore), the ad type, and the network's code id (positionId).
 */
public class AdPosition {
    private String id;
    private String name;
    private String code;
    private String key;
    private int networkId;
    private int platformId;
    private int adPlatform;
    private int adType;
    private String positionId;
    private int adGroupId;
    private int adCodeId;
    private int adPlanId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getKey() {
        return key;
    }

    public int getNetworkId() {
        return networkId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getAdPlatform() {
        return adPlatform;
    }

    public int getAdType() {
        return adType;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getAdGroupId() {
        return adGroupId;
    }

    public int getAdCodeId() {
        return adCodeId;
    }

    public int getAdPlanId() {
        return adPlanId;
    }

    @Override
    public String toString() {
        return "AdPosition{id=" + id + ", code=" + code + ", networkId=" + networkId + ", adType=" + adType
                + ", positionId=" + positionId + '}';
    }
}
