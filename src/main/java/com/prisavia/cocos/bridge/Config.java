/*
 * Collects the bridge settings through a fluent builder whose setters each return the same
 * Builder, and whose same-named no-argument methods read the values back. build hands the builder
 * to PrisaviaCocosBridgeImpl.ConfigImpl, which copies every value into final fields and validates
 * them. That produces the ConfigImpl type the bridge's init requires. The Config interface itself
 * declares no methods and serves as an opaque handle.
 */
package com.prisavia.cocos.bridge;

import android.graphics.drawable.Drawable;

import com.prisavia.cocos.bridge.core.PrisaviaCocosBridgeImpl;
import com.prisavia.compliance.strategy.IComplianceStrategy;

public interface Config {

    class Builder {

        private String serverHost;
        private String testChannel;
        private String appKey;
        private String gravityAccessToken;
        private String wechatAppId;
        private String alipayAppId;
        private YiDunProtectConfig yiDunProtectConfig;
        private Drawable startSceneDrawable;
        private IComplianceStrategy complianceStrategy;

        /**
         * Left unset, debug is false, and ConfigImpl copies it as is.
         */
        private boolean debug;

        public String serverHost() {
            return serverHost;
        }

        public Builder serverHost(String serverHost) {
            this.serverHost = serverHost;
            return this;
        }

        public Builder testChannel(String testChannel) {
            this.testChannel = testChannel;
            return this;
        }

        public String testChannel() {
            return testChannel;
        }

        /**
         * A null or unset strategy is replaced by PrisaviaCompliance.Strategy.CHINA when the
         * config is built, so ad setup then treats the app as not overseas.
         */
        public Builder complianceStrategy(IComplianceStrategy strategy) {
            this.complianceStrategy = strategy;
            return this;
        }

        public IComplianceStrategy complianceStrategy() {
            return complianceStrategy;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public String appKey() {
            return appKey;
        }

        public Builder gravityAccessToken(String token) {
            this.gravityAccessToken = token;
            return this;
        }

        public String gravityAccessToken() {
            return gravityAccessToken;
        }

        public Builder wechatAppId(String wechatAppId) {
            this.wechatAppId = wechatAppId;
            return this;
        }

        public String wechatAppId() {
            return wechatAppId;
        }

        public Builder alipayAppId(String alipayAppId) {
            this.alipayAppId = alipayAppId;
            return this;
        }

        public String alipayAppId() {
            return alipayAppId;
        }


        /**
         * Optional: when left null, the bridge skips YiDun protection setup during init.
         */
        public Builder yiDunProtectConfig(YiDunProtectConfig yiDunProtectConfig) {
            this.yiDunProtectConfig = yiDunProtectConfig;
            return this;
        }

        public YiDunProtectConfig yiDunProtectConfig() {
            return yiDunProtectConfig;
        }

        public Builder startSceneDrawable(Drawable startSceneDrawable) {
            this.startSceneDrawable = startSceneDrawable;
            return this;
        }

        public Drawable startSceneDrawable() {
            return startSceneDrawable;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public boolean debug() {
            return debug;
        }

        /**
         * Throws IllegalArgumentException when appKey or serverHost is null or empty. Later setter
         * calls on this builder do not change a config already built, since ConfigImpl keeps its
         * own final fields.
         */
        public Config build() {

            return new PrisaviaCocosBridgeImpl.ConfigImpl(this);
        }
    }

}
