/*
 * Holds only a test mode flag, which is false unless the Builder's setTestMode(true) is called
 * before build. The private constructor leaves the Builder as the only way to create one.
 */
package com.prisavia.mediation.api.config;

public final class HuaWeiConfig {
    private boolean testMode;

    private HuaWeiConfig() {
        testMode = false;
    }


    public boolean isTestMode() {
        return testMode;
    }

    public static final class Builder {
        private boolean testMode;

        public Builder() {
            testMode = false;
        }

        public HuaWeiConfig build() {
            HuaWeiConfig config = new HuaWeiConfig();
            config.testMode = this.testMode;
            return config;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }
    }
}
