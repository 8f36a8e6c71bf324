/*
 * Immutable app id, app key and default splash config string, created only through the nested
 * Builder. build copies the three current values into a new instance and leaves any unset one
 * null.
 */
package com.prisavia.mediation.api.config;

public final class TakuConfig {
    private String appId;
    private String appKey;
    private String defaultSplashConfig;

    private TakuConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDefaultSplashConfig() {
        return defaultSplashConfig;
    }

    public static final class Builder {
        private String appId;
        private String appKey;
        private String defaultSplashConfig;

        /**
         * Each call returns a separate TakuConfig, so later setter calls on the same builder do
         * not reach configs already built.
         */
        public TakuConfig build() {
            TakuConfig config = new TakuConfig();
            config.appId = this.appId;
            config.appKey = this.appKey;
            config.defaultSplashConfig = this.defaultSplashConfig;
            return config;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Kept as a plain string; nothing here parses it or checks its format.
         */
        public Builder setDefaultSplashConfig(String defaultSplashConfig) {
            this.defaultSplashConfig = defaultSplashConfig;
            return this;
        }
    }
}
