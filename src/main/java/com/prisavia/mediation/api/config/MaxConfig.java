/*
 * Immutable app id holder made through its Builder. build copies the current appId into a new
 * MaxConfig, and that appId is null if setAppId was never called.
 */
package com.prisavia.mediation.api.config;

public final class MaxConfig {
    private String appId;

    private MaxConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public static final class Builder {
        private String appId;


        public MaxConfig build() {
            MaxConfig config = new MaxConfig();
            config.appId = this.appId;
            return config;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }
    }
}
