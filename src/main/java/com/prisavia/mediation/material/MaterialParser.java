/*
 * Wraps the ad object and media space id of a shown ad. All the other string getters return an
 * empty string, and getExtra and getEventConfigExt return null, so a caller learns no more
 * material details from it.
 */
package com.prisavia.mediation.material;

import org.json.JSONObject;

/**
 * The material of a shown ad: the ad object and what is known of it. A network that tells nothing
 * more leaves the other fields empty.
 */
public class MaterialParser {

    private final Object originAd;
    private final String mediaSpaceId;

    /**
     * Package-private, so outside this package an instance comes only through
     * MaterialParserFactory.parse. That method returns null instead of calling this with a null
     * ad.
     */
    MaterialParser(Object originAd, String mediaSpaceId) {
        this.originAd = originAd;
        this.mediaSpaceId = mediaSpaceId;
    }

    public Object getOriginAd() {
        return originAd;
    }

    public String getMediaSpaceId() {
        return mediaSpaceId;
    }

    public String getShowAppPackage() {
        return "";
    }

    public String getPrisaviaSpaceId() {
        return "";
    }

    public String getMaterialId() {
        return "";
    }

    public String getTemplateId() {
        return "";
    }

    public String getShowAppKey() {
        return "";
    }

    public String getLayoutStr() {
        return "";
    }

    public String getShowAppSecretCode() {
        return "";
    }

    public String getModuleId() {
        return "";
    }

    public String getMediaCode() {
        return "";
    }

    public AdMaterialExtra getExtra() {
        return null;
    }

    public JSONObject getEventConfigExt() {
        return null;
    }

    @Override
    public String toString() {
        return "MaterialParser{mediaSpaceId=" + mediaSpaceId + ", originAd=" + originAd + '}';
    }
}
