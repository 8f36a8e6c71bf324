/*
 * Immutable app id and app key pair, created only through its Builder, which copies both values
 * into a new instance on build.
 */
package com.prisavia.mediation.api.config;

public final class TopOnConfig {
    private String appId;
    private String appKey;

    private TopOnConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public static final class Builder {
        private String appId;
        private String appKey;
        private String defaultSplashConfig;

        /**
         * Copies only appId and appKey. Each call returns a new instance, so the builder can be
         * reused without changing configs already built.
         */
        public TopOnConfig build() {
            TopOnConfig config = new TopOnConfig();
            config.appId = this.appId;
            config.appKey = this.appKey;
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
    }
}
