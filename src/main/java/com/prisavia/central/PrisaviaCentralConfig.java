/*
 * Carries the settings that PrisaviaCentral.init reads. The nested Builder collects them, and
 * build copies every field into a new instance. Later Builder calls do not change a config that is
 * already built, and one Builder can produce several configs.
 */
package com.prisavia.central;

import com.prisavia.compliance.strategy.IComplianceStrategy;

import java.util.concurrent.ExecutorService;

/**
 * Settings consumed by PrisaviaCentral.init. Instances are created only through Builder and have no
 * setters.
 */
public class PrisaviaCentralConfig {

    /**
     * Zero when the Builder never set it; build does no validation.
     */
    private int appId;
    private int tgPlatform;
    /**
     * Null when unset. PrisaviaCentral treats an empty channel, or one starting with UP in any
     * case, as deferring to the auth channel.
     */
    private String channel;
    private String appKey;
    private String centralServer;
    private boolean debug;
    /**
     * Passed unchanged to PrisaviaCompliance.init; null if never set.
     */
    private IComplianceStrategy complianceStrategy;
    /**
     * May be null, in which case PrisaviaCentral creates a cached thread pool.
     */
    private ExecutorService executorService;
    private boolean enableCrypto;

    private PrisaviaCentralConfig() {
    }

    public int getAppId() {
        return appId;
    }

    public int getTgPlatform() {
        return tgPlatform;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCentralServer() {
        return centralServer;
    }

    public boolean isDebug() {
        return debug;
    }

    public IComplianceStrategy getComplianceStrategy() {
        return complianceStrategy;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public boolean enableCrypto() {
        return enableCrypto;
    }

    public static class Builder {

        private int appId;
        private int tgPlatform;
        private String channel;
        private String appKey;
        private String centralServer;
        private boolean debug;
        private IComplianceStrategy complianceStrategy;
        private ExecutorService executorService;

        /**
         * Crypto is on unless turned off, while debug defaults to false.
         */
        private boolean enableCrypto = true;

        public Builder() {

        }

        public Builder appId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder tgPlatform(int tgPlatform) {
            this.tgPlatform = tgPlatform;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder centralServer(String centralServer) {
            this.centralServer = centralServer;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder complianceStrategy(IComplianceStrategy complianceStrategy) {
            this.complianceStrategy = complianceStrategy;
            return this;
        }

        public Builder executorService(ExecutorService executorService) {
            this.executorService = executorService;
            return this;
        }

        public Builder enableCrypto(boolean enableCrypto) {
            this.enableCrypto = enableCrypto;
            return this;
        }

        /**
         * Each call returns a new config. Nothing is checked here, so null strings and zero ids
         * reach init as they are.
         */
        public PrisaviaCentralConfig build() {
            PrisaviaCentralConfig prisaviaCentralConfig = new PrisaviaCentralConfig();
            prisaviaCentralConfig.appId = this.appId;
            prisaviaCentralConfig.tgPlatform = this.tgPlatform;
            prisaviaCentralConfig.channel = this.channel;
            prisaviaCentralConfig.appKey = this.appKey;
            prisaviaCentralConfig.centralServer = this.centralServer;
            prisaviaCentralConfig.debug = this.debug;
            prisaviaCentralConfig.complianceStrategy = this.complianceStrategy;
            prisaviaCentralConfig.executorService = this.executorService;
            prisaviaCentralConfig.enableCrypto = this.enableCrypto;

            return prisaviaCentralConfig;
        }

    }

}
