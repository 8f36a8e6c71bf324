package com.bytedance.sdk.openadsdk;

/**
 * STAND-IN for the ad network SDK's config (com.bytedance.sdk.openadsdk, a vendor AAR that cannot
 * be had here).
 */
public class TTAdConfig {

    final String appId;
    final boolean debug;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        debug = builder.debug;
    }

    public static class Builder {
        private String appId;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
