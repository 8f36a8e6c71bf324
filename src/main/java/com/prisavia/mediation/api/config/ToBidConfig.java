/*
 * Holds a single app id in a final field. It is set once by the private constructor, which
 * Builder.build calls with the builder's current appId, or null if that was never set.
 */
package com.prisavia.mediation.api.config;

public class ToBidConfig {
    private final String appId;

    private ToBidConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;

        public ToBidConfig build() {
            return new ToBidConfig(appId);
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }
    }
}
