/*
 * Top-level configuration: a debug flag, a server URL paired with an oversea flag, a
 * use-server-config flag, and one optional object for each config class in this package
 * (TopOnConfig, TakuConfig, GromoreConfig, MaxConfig, HiSavanaConfig, HuaWeiConfig, ToBidConfig).
 * It is built only through its nested Builder and exposes only getters. Any sub-config that is not
 * set stays null, so readers must check before using it, and every boolean defaults to false.
 */
package com.prisavia.mediation.api.config;

public final class PrisaviaAdConfig {
    private boolean debug;
    private TopOnConfig topOnConfig;
    private TakuConfig takuConfig;
    private GromoreConfig gromoreConfig;
    private MaxConfig maxConfig;
    private HiSavanaConfig hiSavanaConfig;
    private HuaWeiConfig huaWeiConfig;
    private ToBidConfig toBidConfig;
    /**
     * serverUrl and isOversea are written only together, through Builder.setServerUrl.
     */
    private String serverUrl;
    private boolean isOversea;
    private boolean useServerConfig;

    private PrisaviaAdConfig() {
    }

    public boolean isDebug() {
        return debug;
    }

    public TopOnConfig getTopOnConfig() {
        return topOnConfig;
    }

    public TakuConfig getTakuConfig() {
        return takuConfig;
    }

    public GromoreConfig getGromoreConfig() {
        return gromoreConfig;
    }

    public MaxConfig getMaxConfig() {
        return maxConfig;
    }

    public HiSavanaConfig getHiSavanaConfig() {
        return hiSavanaConfig;
    }

    public HuaWeiConfig getHuaWeiConfig() {
        return huaWeiConfig;
    }

    public ToBidConfig getToBidConfig() {
        return toBidConfig;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public boolean isOversea() {
        return isOversea;
    }

    public static final class Builder {
        private boolean debug;
        private TopOnConfig topOnConfig;
        private TakuConfig takuConfig;
        private GromoreConfig gromoreConfig;
        private MaxConfig maxConfig;
        private HiSavanaConfig hiSavanaConfig;
        private HuaWeiConfig huaWeiConfig;
        private ToBidConfig toBidConfig;
        private String serverUrl;
        private boolean isOversea;
        private boolean useServerConfig;


        /**
         * Copies every builder field, useServerConfig included, into a new config. Sub-config
         * objects are shared by reference, not copied; the config classes shown here expose no
         * setters once built.
         */
        public PrisaviaAdConfig build() {
            PrisaviaAdConfig config = new PrisaviaAdConfig();
            config.topOnConfig = this.topOnConfig;
            config.takuConfig = this.takuConfig;
            config.gromoreConfig = this.gromoreConfig;
            config.maxConfig = this.maxConfig;
            config.hiSavanaConfig = this.hiSavanaConfig;
            config.huaWeiConfig = this.huaWeiConfig;
            config.toBidConfig = this.toBidConfig;
            config.debug = this.debug;
            config.serverUrl = this.serverUrl;
            config.isOversea = this.isOversea;
            config.useServerConfig = this.useServerConfig;
            return config;
        }

        /**
         * If this is never called, debug stays false on the built config.
         */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setGromoreConfig(GromoreConfig gromoreConfig) {
            this.gromoreConfig = gromoreConfig;
            return this;
        }

        public Builder setMaxConfig(MaxConfig maxConfig) {
            this.maxConfig = maxConfig;
            return this;
        }

        public Builder setHiSavanaConfig(HiSavanaConfig hiSavanaConfig) {
            this.hiSavanaConfig = hiSavanaConfig;
            return this;
        }

        public Builder setHuaWeiConfig(HuaWeiConfig huaWeiConfig) {
            this.huaWeiConfig = huaWeiConfig;
            return this;
        }

        /**
         * Sets the URL and the oversea flag in one call, so neither can be set without the other,
         * and a second call replaces both. Example: setServerUrl(url, true) gives getServerUrl()
         * == url and isOversea() == true after build.
         */
        public Builder setServerUrl(String serverUrl, boolean isOversea) {
            this.serverUrl = serverUrl;
            this.isOversea = isOversea;
            return this;
        }

        public Builder setTakuConfig(TakuConfig takuConfig) {
            this.takuConfig = takuConfig;
            return this;
        }

        public Builder setToBidConfig(ToBidConfig toBidConfig) {
            this.toBidConfig = toBidConfig;
            return this;
        }

        public Builder setTopOnConfig(TopOnConfig topOnConfig) {
            this.topOnConfig = topOnConfig;
            return this;
        }

        /**
         * Copied over on build and read back through isUseServerConfig, which sits after the
         * Builder in the outer class.
         */
        public Builder setUseServerConfig(boolean useServerConfig) {
            this.useServerConfig = useServerConfig;
            return this;
        }
    }

    public boolean isUseServerConfig() {
        return useServerConfig;
    }
}
