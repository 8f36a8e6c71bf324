/*
 * Holds the protect ID and business ID that YiDunProtect.onCreate uses. Instances come only from
 * Builder, whose build rejects a null or empty value for either ID.
 */
package com.prisavia.sdk.yidun.protect;

/**
 * 构造参数
 */
public class YiDunProtectInitConfig {
    private String protectId;
    private String registerBusinessId;

    /**
     * The private constructor leaves Builder.build as the only way to create an instance, so its
     * checks always apply.
     */
    private YiDunProtectInitConfig() {

    }

    public String getProtectId() {
        return protectId;
    }

    public String getRegisterBusinessId() {
        return registerBusinessId;
    }

    public static class Builder {
        private String protectId;
        private String registerBusinessId;

        /**
         * 设置防护ID
         *
         * @param protectId 防护ID
         * @return Builder
         */
        public Builder setProtectId(String protectId) {
            this.protectId = protectId;
            return this;
        }

        /**
         * 设置业务ID
         *
         * @param registerBusinessId 业务ID
         * @return Builder
         */
        public Builder setRegisterBusinessId(String registerBusinessId) {
            this.registerBusinessId = registerBusinessId;
            return this;
        }

        /**
         * 构建配置信息
         *
         * @return YiDunProtectInitConfig
         */
        public YiDunProtectInitConfig build() {
            // Only null and "" are rejected; a string of spaces passes. The error message for the
            // second ID names it businessId.
            if (protectId == null || protectId.isEmpty()) {
                throw new IllegalArgumentException("protectId is required");
            }

            if (registerBusinessId == null || registerBusinessId.isEmpty()) {
                throw new IllegalArgumentException("businessId is required");
            }

            YiDunProtectInitConfig config = new YiDunProtectInitConfig();
            config.protectId = this.protectId;
            config.registerBusinessId = this.registerBusinessId;
            return config;
        }
    }
}
