/*
 * Immutable holder for an app id, four default splash strings and a package change listener flag.
 * The constructor is private, so instances come only from the nested Builder. The builder collects
 * values through chained setters, and build copies them into a fresh object. Fields never set stay
 * null, and the flag stays false.
 */
package com.prisavia.mediation.api.config;

public final class GromoreConfig {
    private String appId;
    /**
     * The four defaultSplash fields are independent of each other; nothing in this class checks
     * that they are set together or that they are non-empty.
     */
    private String defaultSplashAppId;
    private String defaultSplashAppKey;
    private String defaultSplashPlatformId;
    private String defaultSplashPositionId;
    private boolean packageChangeListenerEnable;

    private GromoreConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public String getDefaultSplashAppId() {
        return defaultSplashAppId;
    }

    public String getDefaultSplashAppKey() {
        return defaultSplashAppKey;
    }

    public String getDefaultSplashPlatformId() {
        return defaultSplashPlatformId;
    }

    public String getDefaultSplashPositionId() {
        return defaultSplashPositionId;
    }


    public boolean isPackageChangeListenerEnabled() {
        return packageChangeListenerEnable;
    }

    public static final class Builder {
        private String appId;
        private String defaultSplashAppId;
        private String defaultSplashAppKey;
        private String defaultSplashPlatformId;
        private String defaultSplashPositionId;
        private boolean packageChangeListenerEnable;


        /**
         * Each call makes a new config from the builder's current values. The builder can
         * therefore be reused, and later setter calls do not change configs that were already
         * built.
         */
        public GromoreConfig build() {
            GromoreConfig config = new GromoreConfig();
            config.appId = this.appId;
            config.defaultSplashAppId = this.defaultSplashAppId;
            config.defaultSplashAppKey = this.defaultSplashAppKey;
            config.defaultSplashPlatformId = this.defaultSplashPlatformId;
            config.defaultSplashPositionId = this.defaultSplashPositionId;
            config.packageChangeListenerEnable = this.packageChangeListenerEnable;
            return config;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDefaultSplashAppId(String defaultSplashAppId) {
            this.defaultSplashAppId = defaultSplashAppId;
            return this;
        }

        public Builder setDefaultSplashAppKey(String defaultSplashAppKey) {
            this.defaultSplashAppKey = defaultSplashAppKey;
            return this;
        }

        public Builder setDefaultSplashPlatformId(String defaultSplashPlatformId) {
            this.defaultSplashPlatformId = defaultSplashPlatformId;
            return this;
        }

        public Builder setDefaultSplashPositionId(String defaultSplashPositionId) {
            this.defaultSplashPositionId = defaultSplashPositionId;
            return this;
        }

        /**
         * The parameter is named packageChangeListenerEnabled but lands in the field
         * packageChangeListenerEnable; the built config reads it back through
         * isPackageChangeListenerEnabled.
         */
        public Builder setPackageChangeListenerEnabled(boolean packageChangeListenerEnabled) {
            this.packageChangeListenerEnable = packageChangeListenerEnabled;
            return this;
        }
    }
}
