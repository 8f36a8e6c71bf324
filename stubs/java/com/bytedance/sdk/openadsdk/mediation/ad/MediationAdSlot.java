package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * STAND-IN for the ad network SDK's mediation options of a request; the stand-in network needs none.
 */
public class MediationAdSlot {

    public static class Builder {

        public Builder setExtraObject(String key, Object value) {
            return this;
        }

        public Builder setBidNotify(boolean bidNotify) {
            return this;
        }

        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setVolume(float volume) {
            return this;
        }

        public Builder setMediationSplashRequestInfo(MediationSplashRequestInfo info) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
