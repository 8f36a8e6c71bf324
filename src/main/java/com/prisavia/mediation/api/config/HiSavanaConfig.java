/*
 * Immutable app id and test mode flag, created only through the nested Builder, whose build copies
 * both values into a new instance.
 */
package com.prisavia.mediation.api.config;

public final class HiSavanaConfig {
    private String appId;
    private boolean testMode;

    private HiSavanaConfig() {
        testMode = false;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public static final class Builder {
        private String appId;
        private boolean testMode;

        /**
         * testMode starts false, so a config built without setTestMode is not in test mode; appId
         * stays null unless setAppId is called.
         */
        public Builder() {
            testMode = false;
        }

        public HiSavanaConfig build() {
            HiSavanaConfig config = new HiSavanaConfig();
            config.appId = this.appId;
            config.testMode = this.testMode;
            return config;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }
    }
}
