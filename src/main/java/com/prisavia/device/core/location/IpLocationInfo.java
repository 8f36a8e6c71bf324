/*
 * Holds one resolved location: country name and ISO code, city name and geo id, coordinates and an
 * in-China flag. Instances come either from Gson, which fills the private fields by their
 * SerializedName keys when the data part of a LocationInfo.Response is parsed, or from the nested
 * Builder. There are getters but no setters, so nothing changes a value once the object exists.
 */
package com.prisavia.device.core.location;

import com.google.gson.annotations.SerializedName;

public class IpLocationInfo {
    @SerializedName("countryName")
    private String countryName;
    @SerializedName("countryIsoCode")
    private String countryIso;
    @SerializedName("cityName")
    private String cityName;
    /**
     * Kept as a string under the JSON key cityGeoNameId, not as a number.
     */
    @SerializedName("cityGeoNameId")
    private String cityGeo;
    /**
     * Primitive, so a missing JSON key or an unset builder value reads as 0.0, which looks the
     * same as a real coordinate of zero.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("inChina")
    private boolean inChina;


    public String getCountryName() {
        return countryName;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityGeo() {
        return cityGeo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isInChina() {
        return inChina;
    }

    /**
     * Each setter returns this so calls chain. build copies whatever has been set so far into a
     * new object, and any field never set stays null, 0.0 or false; getIpLocation relies on this
     * when it sets only countryIso.
     */
    public static class Builder {

        private String countryName;
        private String countryIso;
        private String cityName;
        private String cityGeo;
        private double latitude;
        private double longitude;
        private boolean inChina;

        public Builder countryName(String countryName) {
            this.countryName = countryName;
            return this;
        }

        public Builder countryIso(String countryIso) {
            this.countryIso = countryIso;
            return this;
        }

        public Builder cityName(String cityName) {
            this.cityName = cityName;
            return this;
        }

        public Builder cityGeo(String cityGeo) {
            this.cityGeo = cityGeo;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder inChina(boolean inChina) {
            this.inChina = inChina;
            return this;
        }

        public IpLocationInfo build() {
            IpLocationInfo ipLocationInfo = new IpLocationInfo();
            ipLocationInfo.countryName = this.countryName;
            ipLocationInfo.countryIso = this.countryIso;
            ipLocationInfo.cityName = this.cityName;
            ipLocationInfo.cityGeo = this.cityGeo;
            ipLocationInfo.latitude = this.latitude;
            ipLocationInfo.longitude = this.longitude;
            ipLocationInfo.inChina = this.inChina;
            return ipLocationInfo;
        }
    }

}
